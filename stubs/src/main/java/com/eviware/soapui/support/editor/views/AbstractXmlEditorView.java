// Stand-in for the SoapUI host core: the base of the views of an XML editor: title, id, the document shown and its listeners.
package com.eviware.soapui.support.editor.views;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorDocumentListener;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.EditorLocationListener;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlEditorView;

public abstract class AbstractXmlEditorView<T extends XmlDocument> implements XmlEditorView<T>, EditorDocumentListener,
		PropertyChangeListener
{
	private final String title;
	private final XmlEditor<T> editor;
	private final String viewId;
	private T document;
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	private final List<EditorLocationListener<T>> locationListeners = new ArrayList<EditorLocationListener<T>>();
	private boolean active;

	public AbstractXmlEditorView( String title, XmlEditor<T> editor, String viewId )
	{
		this.title = title;
		this.editor = editor;
		this.viewId = viewId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getViewId()
	{
		return viewId;
	}

	public XmlEditor<T> getEditor()
	{
		return editor;
	}

	public T getDocument()
	{
		return document;
	}

	/**
	 * Follows the given document: the view is updated now and whenever the document's content changes
	 */
	public void setDocument( T document )
	{
		if( this.document != null )
			this.document.removeDocumentListener( this );

		T old = this.document;
		this.document = document;

		if( document != null )
		{
			document.addDocumentListener( this );
			documentUpdated();
		}

		propertyChangeSupport.firePropertyChange( EditorDocument.DOCUMENT_PROPERTY, old, document );
	}

	public void documentUpdated( EditorDocument document )
	{
		documentUpdated();
	}

	/**
	 * Shows the document's current content; a view that shows nothing of it does nothing
	 */
	public void documentUpdated()
	{
	}

	/**
	 * The XML content of the document, or null when there is none
	 */
	public String getXml()
	{
		return document == null ? null : document.getDocumentContent( EditorDocument.Format.XML ).getContentAsString();
	}

	public boolean activate( EditorLocation<T> location )
	{
		active = true;
		if( location != null )
			setLocation( location );
		return true;
	}

	public boolean deactivate()
	{
		active = false;
		return true;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setLocation( EditorLocation<T> location )
	{
	}

	public EditorLocation<T> getEditorLocation()
	{
		return null;
	}

	public boolean isInspectable()
	{
		return false;
	}

	public void addLocationListener( EditorLocationListener<T> listener )
	{
		locationListeners.add( listener );
	}

	public void removeLocationListener( EditorLocationListener<T> listener )
	{
		locationListeners.remove( listener );
	}

	@SuppressWarnings( "unchecked" )
	public void fireLocationChanged( EditorLocation<? extends EditorDocument> location )
	{
		for( EditorLocationListener<T> listener : new ArrayList<EditorLocationListener<T>>( locationListeners ) )
			listener.locationChanged( ( EditorLocation<T> )location );
	}

	/**
	 * Told of property changes of the item whose message the view shows; the base view shows nothing that depends
	 * on them
	 */
	public void propertyChange( PropertyChangeEvent evt )
	{
	}

	public PropertyChangeSupport getPropertyChangeSupport()
	{
		return propertyChangeSupport;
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
		if( document != null )
			document.removeDocumentListener( this );
		locationListeners.clear();
	}
}
