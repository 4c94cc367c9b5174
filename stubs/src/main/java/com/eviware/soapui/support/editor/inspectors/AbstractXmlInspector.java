// Stand-in for the SoapUI host core: the base of the inspectors of XML editors: title, description, enabled state.
package com.eviware.soapui.support.editor.inspectors;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

public abstract class AbstractXmlInspector implements EditorInspector<XmlDocument>
{
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	private final String inspectorId;
	private final String description;
	private String title;
	private boolean enabled;
	private Editor<XmlDocument> editor;

	protected AbstractXmlInspector( String title, String description, boolean enabled, String inspectorId )
	{
		this.title = title;
		this.description = description;
		this.enabled = enabled;
		this.inspectorId = inspectorId;
	}

	public String getInspectorId()
	{
		return inspectorId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		String old = this.title;
		this.title = title;
		propertyChangeSupport.firePropertyChange( TITLE_PROPERTY, old, title );
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		boolean old = this.enabled;
		this.enabled = enabled;
		propertyChangeSupport.firePropertyChange( ENABLED_PROPERTY, old, enabled );
	}

	public boolean isEnabledFor( EditorView<XmlDocument> view )
	{
		return true;
	}

	public void init( Editor<XmlDocument> editor )
	{
		this.editor = editor;
	}

	public Editor<XmlDocument> getEditor()
	{
		return editor;
	}

	public void locationChanged( EditorLocation<XmlDocument> location )
	{
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	public void release()
	{
	}
}
