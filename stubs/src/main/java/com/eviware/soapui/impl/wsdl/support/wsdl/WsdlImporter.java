// Stand-in for the SoapUI host core: imports the SOAP bindings of a WSDL (read with wsdl4j) into a project as interfaces.
package com.eviware.soapui.impl.wsdl.support.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;

public class WsdlImporter
{
	public static WsdlInterface[] importWsdl( WsdlProject project, String url ) throws Exception
	{
		return importWsdl( project, new UrlWsdlLoader( url ) );
	}

	/**
	 * Reads the WSDL through the loader and adds an interface for each SOAP 1.1/1.2 binding, with its operations and
	 * the endpoints of the ports that use it. Fails when the document is not a WSDL or has no SOAP binding.
	 */
	public static WsdlInterface[] importWsdl( WsdlProject project, UrlWsdlLoader loader ) throws Exception
	{
		Definition definition = readDefinition( loader );

		WsdlContext context = new WsdlContext( loader.getBaseURI(), null );
		compileSchemas( context, definition );

		List<WsdlInterface> result = new ArrayList<WsdlInterface>();
		for( Object entry : definition.getAllBindings().values() )
		{
			Binding binding = ( Binding )entry;
			String envelopeNs = null;
			String style = null;
			for( Object element : binding.getExtensibilityElements() )
			{
				if( element instanceof SOAPBinding )
				{
					envelopeNs = WsdlInterface.SOAP11_ENVELOPE_NS;
					style = ( ( SOAPBinding )element ).getStyle();
				}
				else if( element instanceof SOAP12Binding )
				{
					envelopeNs = WsdlInterface.SOAP12_ENVELOPE_NS;
					style = ( ( SOAP12Binding )element ).getStyle();
				}
			}
			if( envelopeNs == null )
				continue;

			WsdlInterface iface = ( WsdlInterface )project.addNewInterface( binding.getQName().getLocalPart(), WsdlInterface.TYPE );
			iface.setDefinition( loader.getBaseURI() );
			iface.setBindingName( binding.getQName() );
			iface.setSoapEnvelopeNamespace( envelopeNs );
			iface.setWsdlContext( context );

			for( Object operation : binding.getBindingOperations() )
			{
				BindingOperation bindingOperation = ( BindingOperation )operation;
				iface.addNewOperation( bindingOperation, "rpc".equals( operationStyle( bindingOperation, style ) ) );
			}

			for( Object serviceEntry : definition.getAllServices().values() )
				for( Object portEntry : ( ( Service )serviceEntry ).getPorts().values() )
				{
					Port port = ( Port )portEntry;
					if( port.getBinding() == null || !binding.getQName().equals( port.getBinding().getQName() ) )
						continue;
					for( Object element : port.getExtensibilityElements() )
					{
						if( element instanceof SOAPAddress )
							iface.addEndpoint( ( ( SOAPAddress )element ).getLocationURI() );
						else if( element instanceof SOAP12Address )
							iface.addEndpoint( ( ( SOAP12Address )element ).getLocationURI() );
					}
				}
			result.add( iface );
		}

		if( result.isEmpty() )
			throw new Exception( "No SOAP bindings found in " + loader.getBaseURI() );
		return result.toArray( new WsdlInterface[result.size()] );
	}

	/**
	 * Reads the WSDL at the context's URL and compiles its schemas into the context.
	 */
	static void loadContext( WsdlContext context ) throws Exception
	{
		compileSchemas( context, readDefinition( new UrlWsdlLoader( context.getUrl() ) ) );
	}

	private static Definition readDefinition( UrlWsdlLoader loader ) throws Exception
	{
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature( "javax.wsdl.verbose", false );
		reader.setFeature( "javax.wsdl.importDocuments", true );
		return reader.readWSDL( new LoaderLocator( loader ) );
	}

	/**
	 * Compiles the schemas of the definition; when they do not compile only the built-in types are known.
	 */
	private static void compileSchemas( WsdlContext context, Definition definition )
	{
		try
		{
			SchemaTypeSystem compiled = SchemaUtils.compileSchemas( collectSchemas( definition,
					new ArrayList<Definition>() ) );
			SchemaTypeLoader builtin = XmlBeans.getBuiltinTypeSystem();
			context.setLoaded( definition, compiled, compiled == null ? builtin : XmlBeans
					.typeLoaderUnion( new SchemaTypeLoader[] { compiled, builtin } ) );
		}
		catch( XmlException e )
		{
			SoapUI.log.warn( "The schemas of " + context.getUrl() + " did not compile, only built-in types are known: "
					+ e.getMessage() );
			context.setLoaded( definition, null, XmlBeans.getBuiltinTypeSystem() );
		}
	}

	/**
	 * The schemas in the types of the definition and of the definitions it imports; each schema element is copied
	 * with the namespace declarations of the WSDL around it, which its QName values may use.
	 */
	private static List<XmlObject> collectSchemas( Definition definition, List<Definition> visited ) throws XmlException
	{
		List<XmlObject> schemas = new ArrayList<XmlObject>();
		if( visited.contains( definition ) )
			return schemas;
		visited.add( definition );

		if( definition.getTypes() != null )
		{
			for( Object element : definition.getTypes().getExtensibilityElements() )
			{
				if( !( element instanceof Schema ) )
					continue;

				Element schema = ( Element )( ( Schema )element ).getElement().cloneNode( true );
				for( Node parent = ( ( Schema )element ).getElement().getParentNode(); parent instanceof Element; parent = parent
						.getParentNode() )
				{
					NamedNodeMap attributes = parent.getAttributes();
					for( int c = 0; c < attributes.getLength(); c++ )
					{
						Attr attr = ( Attr )attributes.item( c );
						if( attr.getName().startsWith( "xmlns" ) && !schema.hasAttribute( attr.getName() ) )
							schema.setAttributeNS( "http://www.w3.org/2000/xmlns/", attr.getName(), attr.getValue() );
					}
				}
				XmlOptions options = new XmlOptions();
				options.setDocumentSourceName( definition.getDocumentBaseURI() );
				schemas.add( XmlObject.Factory.parse( schema, options ) );
			}
		}

		for( Object imports : definition.getImports().values() )
			for( Object wsdlImport : ( List<?> )imports )
				if( ( ( Import )wsdlImport ).getDefinition() != null )
					schemas.addAll( collectSchemas( ( ( Import )wsdlImport ).getDefinition(), visited ) );
		return schemas;
	}

	private static String operationStyle( BindingOperation bindingOperation, String bindingStyle )
	{
		for( Object element : bindingOperation.getExtensibilityElements() )
		{
			if( element instanceof SOAPOperation && ( ( SOAPOperation )element ).getStyle() != null )
				return ( ( SOAPOperation )element ).getStyle();
			if( element instanceof SOAP12Operation && ( ( SOAP12Operation )element ).getStyle() != null )
				return ( ( SOAP12Operation )element ).getStyle();
		}
		return bindingStyle == null ? "document" : bindingStyle;
	}

	// hands wsdl4j the documents through the loader, imports resolved against the importing document
	private static class LoaderLocator implements WSDLLocator
	{
		private final UrlWsdlLoader loader;
		private String latestImportUri;

		LoaderLocator( UrlWsdlLoader loader )
		{
			this.loader = loader;
		}

		public InputSource getBaseInputSource()
		{
			return open( loader.getBaseURI() );
		}

		public InputSource getImportInputSource( String parentLocation, String importLocation )
		{
			try
			{
				latestImportUri = new java.net.URI( parentLocation ).resolve( importLocation ).toString();
			}
			catch( Exception e )
			{
				latestImportUri = importLocation;
			}
			return open( latestImportUri );
		}

		private InputSource open( String uri )
		{
			try
			{
				InputSource source = new InputSource( loader.load( uri ) );
				source.setSystemId( uri );
				return source;
			}
			catch( Exception e )
			{
				throw new IllegalArgumentException( "Could not load " + uri, e );
			}
		}

		public String getBaseURI()
		{
			return loader.getBaseURI();
		}

		public String getLatestImportURI()
		{
			return latestImportUri;
		}

		public void close()
		{
		}
	}
}
