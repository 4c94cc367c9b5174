// Stand-in for the SoapUI host core: loads schema documents from a URL or file.
package com.eviware.soapui.impl.wsdl.support;

import java.io.InputStream;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaLoader;

public class UrlSchemaLoader implements SchemaLoader
{
	private final UrlWsdlLoader loader;

	public UrlSchemaLoader( String baseURI )
	{
		loader = new UrlWsdlLoader( baseURI );
	}

	public XmlObject loadXmlObject( String url, XmlOptions options ) throws Exception
	{
		InputStream in = loader.load( url );
		try
		{
			return XmlObject.Factory.parse( in, options );
		}
		finally
		{
			in.close();
		}
	}

	public String getBaseURI()
	{
		return loader.getBaseURI();
	}
}
