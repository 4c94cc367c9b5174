// Stand-in for the SoapUI host core: the XML document shown by an editor.
package com.eviware.soapui.support.editor.xml;

import org.apache.xmlbeans.SchemaTypeSystem;

import com.eviware.soapui.support.editor.EditorDocument;

public interface XmlDocument extends EditorDocument
{
	public SchemaTypeSystem getTypeSystem();
}
