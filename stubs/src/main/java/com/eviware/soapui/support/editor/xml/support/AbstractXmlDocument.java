// Stand-in for the SoapUI host core: the base of XML editor documents: listeners told of content changes.
package com.eviware.soapui.support.editor.xml.support;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

import com.eviware.soapui.support.editor.EditorDocumentListener;
import com.eviware.soapui.support.editor.xml.XmlDocument;

public abstract class AbstractXmlDocument implements XmlDocument
{
	private final List<EditorDocumentListener> listeners = new ArrayList<EditorDocumentListener>();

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

	protected void fireContentChanged()
	{
		for( EditorDocumentListener listener : new ArrayList<EditorDocumentListener>( listeners ) )
			listener.documentUpdated( this );
	}

	public void release()
	{
		listeners.clear();
	}
}
