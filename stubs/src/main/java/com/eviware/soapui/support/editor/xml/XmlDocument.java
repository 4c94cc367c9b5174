// Stand-in for the SoapUI host core: the XML document shown by an editor.
package com.eviware.soapui.support.editor.xml;

import java.beans.PropertyChangeListener;

import org.apache.xmlbeans.SchemaTypeSystem;

import com.eviware.soapui.support.editor.EditorDocument;

public interface XmlDocument extends EditorDocument
{
	public SchemaTypeSystem getTypeSystem();

	/**
	 * Listens to a property of the document, e.g. {@link EditorDocument#DOCUMENT_PROPERTY}: its content changed.
	 */
	public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener );

	public void removePropertyChangeListener( PropertyChangeListener listener );
}
