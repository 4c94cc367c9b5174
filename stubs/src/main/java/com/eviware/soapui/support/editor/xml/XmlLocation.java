// Stand-in for the SoapUI host core: a line and column in an XML editor, with the node found there.
package com.eviware.soapui.support.editor.xml;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

import com.eviware.soapui.support.editor.EditorLocation;

public class XmlLocation extends EditorLocation<XmlDocument>
{
	private XmlObject xmlObject;
	private SchemaType schemaType;
	private String documentation;

	public XmlLocation( int line, int column )
	{
		super( line, column );
	}

	public XmlLocation( int line, int column, XmlObject xmlObject, SchemaType schemaType, String documentation )
	{
		super( line, column );
		this.xmlObject = xmlObject;
		this.schemaType = schemaType;
		this.documentation = documentation;
	}

	public XmlObject getXmlObject()
	{
		return xmlObject;
	}

	public SchemaType getSchemaType()
	{
		return schemaType;
	}

	public String getDocumentation()
	{
		return documentation;
	}
}
