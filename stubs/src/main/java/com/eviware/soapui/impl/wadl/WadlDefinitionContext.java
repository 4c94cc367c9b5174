// Stand-in for the SoapUI host core: the loaded WADL of a REST service and the schemas of its grammars.
package com.eviware.soapui.impl.wadl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;

public class WadlDefinitionContext
{
	public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	private final RestService service;
	private String url;
	private Document document;
	private SchemaTypeLoader schemaTypeLoader;

	public WadlDefinitionContext( RestService service )
	{
		this.service = service;
	}

	public RestService getService()
	{
		return service;
	}

	/**
	 * WADL documents are in the 2009 namespace or one of the older research.sun.com ones.
	 */
	public static boolean isWadlNamespace( String namespace )
	{
		return namespace != null && ( namespace.startsWith( "http://wadl.dev.java.net/" )
				|| namespace.startsWith( "http://research.sun.com/wadl/" ) );
	}

	/**
	 * Reads the WADL through the loader; fails when the document is not a WADL application.
	 */
	public void load( UrlWsdlLoader loader ) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware( true );
		Document loaded;
		InputStream in = loader.load();
		try
		{
			loaded = factory.newDocumentBuilder().parse( in, loader.getBaseURI() );
		}
		finally
		{
			in.close();
		}

		Element root = loaded.getDocumentElement();
		if( !"application".equals( root.getLocalName() ) || !isWadlNamespace( root.getNamespaceURI() ) )
			throw new Exception( "Not a WADL document: " + loader.getBaseURI() );

		url = loader.getBaseURI();
		document = loaded;
		schemaTypeLoader = null;
	}

	public boolean isLoaded()
	{
		return document != null;
	}

	public String getUrl()
	{
		return url;
	}

	public Document getDocument()
	{
		return document;
	}

	/**
	 * The types of the schemas in the WADL's grammars, with the built-in schema types.
	 */
	public SchemaTypeLoader getSchemaTypeLoader() throws Exception
	{
		if( schemaTypeLoader == null )
		{
			List<XmlObject> schemas = new ArrayList<XmlObject>();
			if( document != null )
			{
				NodeList nodes = document.getElementsByTagNameNS( XSD_NS, "schema" );
				for( int i = 0; i < nodes.getLength(); i++ )
					schemas.add( XmlObject.Factory.parse( nodes.item( i ) ) );
			}

			if( schemas.isEmpty() )
				schemaTypeLoader = XmlBeans.getBuiltinTypeSystem();
			else
				schemaTypeLoader = XmlBeans.typeLoaderUnion( new SchemaTypeLoader[] {
						XmlBeans.compileXsd( schemas.toArray( new XmlObject[schemas.size()] ), XmlBeans.getBuiltinTypeSystem(),
								new XmlOptions().setCompileNoUpaRule().setCompileDownloadUrls() ),
						XmlBeans.getBuiltinTypeSystem() } );
		}
		return schemaTypeLoader;
	}
}
