// Stand-in for the SoapUI host core: an XML editor document holding its content as a string.
package com.eviware.soapui.support.editor.xml.support;

import org.apache.xmlbeans.SchemaTypeSystem;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;

public class DefaultXmlDocument extends AbstractXmlDocument
{
	private DocumentContent content;
	private SchemaTypeSystem typeSystem;

	public DefaultXmlDocument( String xml )
	{
		content = new DocumentContent( null, xml );
	}

	public DocumentContent getDocumentContent( Format format )
	{
		return content;
	}

	public void setDocumentContent( DocumentContent content )
	{
		this.content = content;
		fireContentChanged();
	}

	public void setTypeSystem( SchemaTypeSystem typeSystem )
	{
		this.typeSystem = typeSystem;
	}

	@Override
	public SchemaTypeSystem getTypeSystem()
	{
		return typeSystem == null ? super.getTypeSystem() : typeSystem;
	}
}
