// Stand-in for the SoapUI host core: builds a REST service's endpoint, resources, methods (each with a request) from a WADL.
package com.eviware.soapui.impl.rest.support;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.impl.wadl.WadlDefinitionContext;

public class WadlImporter
{
	private final RestService service;
	private Element application;

	public WadlImporter( RestService service )
	{
		this.service = service;
	}

	/**
	 * @throws ReadyApiXmlException when the WADL cannot be read or built into the service (the error is its cause)
	 */
	public RestService initFromWadl( String wadlUrl ) throws ReadyApiXmlException, CancelException
	{
		try
		{
			return importWadl( wadlUrl );
		}
		catch( Exception e )
		{
			throw new ReadyApiXmlException( e.getMessage(), e );
		}
	}

	/**
	 * Reads the WADL into a new service of its own (the importer's service is not changed), as the new definition that
	 * the importer's service is refactored to.
	 * 
	 * @param validate check the structure of what was read (see miniRestProjectValidator)
	 */
	public RestRefactoringService loadRestRefactorServer( String wadlUrl, boolean validate )
			throws ReadyApiXmlException, CancelException
	{
		RestService target = ( RestService )new WsdlProject().addNewInterface( service.getName(), RestService.TYPE );
		new WadlImporter( target ).initFromWadl( wadlUrl );
		target.setDefinition( wadlUrl );
		if( validate )
			miniRestProjectValidator( target );
		return new RestRefactoringService( target, wadlUrl );
	}

	/**
	 * Checks the structure of the service: each resource has a path and each method an HTTP method.
	 * 
	 * @throws ReadyApiXmlException naming the first resource or method that does not
	 */
	public static void miniRestProjectValidator( RestService service ) throws ReadyApiXmlException
	{
		for( RestResource resource : service.getAllResources() )
		{
			if( resource.getPath() == null )
				throw new ReadyApiXmlException( "Resource [" + resource.getName() + "] has no path", null );
			for( RestMethod method : resource.getRestMethodList() )
				if( method.getMethod() == null )
					throw new ReadyApiXmlException( "Method [" + method.getName() + "] of resource [" + resource.getName()
							+ "] has no HTTP method", null );
		}
	}

	private RestService importWadl( String wadlUrl ) throws Exception
	{
		WadlDefinitionContext context = service.getDefinitionContext();
		if( !context.isLoaded() || !UrlRestLoader.toUrl( wadlUrl ).equals( context.getUrl() ) )
			context.load( new UrlRestLoader( wadlUrl ) );

		application = context.getDocument().getDocumentElement();
		for( Element resources : children( application, "resources" ) )
		{
			String base = resources.getAttribute( "base" );
			if( base.length() > 0 )
			{
				URL baseUrl = new URL( base );
				service.addEndpoint( baseUrl.getProtocol() + "://" + baseUrl.getHost()
						+ ( baseUrl.getPort() == -1 ? "" : ":" + baseUrl.getPort() ) );
				String basePath = baseUrl.getPath();
				service.setBasePath( basePath.endsWith( "/" ) ? basePath.substring( 0, basePath.length() - 1 ) : basePath );
			}

			for( Element resourceElement : children( resources, "resource" ) )
			{
				RestResource resource = service.addNewResource( resourceName( resourceElement ), resourceElement.getAttribute( "path" ) );
				initResource( resource, resourceElement );
			}
		}
		return service;
	}

	private void initResource( RestResource resource, Element resourceElement )
	{
		addParams( resource.getParams(), resourceElement );

		for( Element methodElement : children( resourceElement, "method" ) )
		{
			Element definition = resolveMethod( methodElement );
			String httpMethod = definition.getAttribute( "name" );
			String id = definition.getAttribute( "id" );
			RestMethod method = resource.addNewMethod( id.length() > 0 ? id : httpMethod );
			method.setMethod( RestRequestInterface.HttpMethod.valueOf( httpMethod.toUpperCase() ) );
			for( Element request : children( definition, "request" ) )
				addParams( method.getParams(), request );
			method.addNewRequest( "Request 1" );
		}

		for( Element childElement : children( resourceElement, "resource" ) )
		{
			RestResource child = resource.addNewChildResource( resourceName( childElement ), childElement.getAttribute( "path" ) );
			initResource( child, childElement );
		}
	}

	// a method given as href="#id" refers to a method declared at the application level
	private Element resolveMethod( Element methodElement )
	{
		String href = methodElement.getAttribute( "href" );
		if( href.startsWith( "#" ) )
			for( Element method : children( application, "method" ) )
				if( method.getAttribute( "id" ).equals( href.substring( 1 ) ) )
					return method;
		return methodElement;
	}

	private static String resourceName( Element resourceElement )
	{
		String id = resourceElement.getAttribute( "id" );
		if( id.length() > 0 )
			return id;
		String path = resourceElement.getAttribute( "path" );
		while( path.endsWith( "/" ) && path.length() > 1 )
			path = path.substring( 0, path.length() - 1 );
		return path.length() == 0 ? "Resource" : path;
	}

	private static void addParams( RestParamsPropertyHolder params, Element parent )
	{
		for( Element paramElement : children( parent, "param" ) )
		{
			RestParamProperty param = params.addProperty( paramElement.getAttribute( "name" ) );
			String style = paramElement.getAttribute( "style" );
			if( style.length() > 0 )
				param.setStyle( RestParamsPropertyHolder.ParameterStyle.valueOf( style.toUpperCase() ) );
			param.setRequired( Boolean.parseBoolean( paramElement.getAttribute( "required" ) ) );
			if( paramElement.hasAttribute( "default" ) )
				param.setDefaultValue( paramElement.getAttribute( "default" ) );
		}
	}

	private static List<Element> children( Element parent, String localName )
	{
		List<Element> result = new ArrayList<Element>();
		for( Node node = parent.getFirstChild(); node != null; node = node.getNextSibling() )
			if( node instanceof Element && localName.equals( node.getLocalName() )
					&& WadlDefinitionContext.isWadlNamespace( node.getNamespaceURI() ) )
				result.add( ( Element )node );
		return result;
	}
}
