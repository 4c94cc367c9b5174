// Stand-in for the SoapUI host core: imports the SOAP bindings of a WSDL (read with wsdl4j) into a project as interfaces.
package com.eviware.soapui.impl.wsdl.support.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;

import org.xml.sax.InputSource;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;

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
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature( "javax.wsdl.verbose", false );
		reader.setFeature( "javax.wsdl.importDocuments", true );
		Definition definition = reader.readWSDL( new LoaderLocator( loader ) );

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
