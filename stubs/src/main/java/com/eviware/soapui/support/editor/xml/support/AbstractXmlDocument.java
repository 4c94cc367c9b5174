// Stand-in for the SoapUI host core: the base of XML editor documents: listeners told of content changes.
package com.eviware.soapui.support.editor.xml.support;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

import com.eviware.soapui.support.editor.EditorDocumentListener;
import com.eviware.soapui.support.editor.xml.XmlDocument;

public abstract class AbstractXmlDocument implements XmlDocument
{
	private final List<EditorDocumentListener> listeners = new ArrayList<EditorDocumentListener>();
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

	public SchemaTypeSystem getTypeSystem()
	{
		return XmlBeans.getBuiltinTypeSystem();
	}

	public void addDocumentListener( EditorDocumentListener listener )
	{
		listeners.add( listener );
	}

	public void removeDocumentListener( EditorDocumentListener listener )
	{
		listeners.remove( listener );
	}

	public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( propertyName, listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
		for( PropertyChangeListener named : propertyChangeSupport.getPropertyChangeListeners() )
			if( named instanceof java.beans.PropertyChangeListenerProxy
					&& ( ( java.beans.PropertyChangeListenerProxy )named ).getListener() == listener )
				propertyChangeSupport.removePropertyChangeListener(
						( ( java.beans.PropertyChangeListenerProxy )named ).getPropertyName(), listener );
	}

	protected void fireContentChanged()
	{
		for( EditorDocumentListener listener : new ArrayList<EditorDocumentListener>( listeners ) )
			listener.documentUpdated( this );
		propertyChangeSupport.firePropertyChange( DOCUMENT_PROPERTY, null, this );
	}

	public void release()
	{
		listeners.clear();
	}
}
