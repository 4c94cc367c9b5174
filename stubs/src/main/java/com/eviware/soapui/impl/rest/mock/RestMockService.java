// Stand-in for the SoapUI host core: a REST mock service, holding its mock actions.
package com.eviware.soapui.impl.rest.mock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.support.AbstractMockRequest;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResult;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.HttpMockDispatcher;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestProperty;

public class RestMockService extends AbstractMockService<RESTMockServiceConfig> implements
		MockService<RestMockAction, HttpMockDispatcher>
{
	private final List<RestMockAction> actions = new ArrayList<RestMockAction>();

	public RestMockService( Project project, RESTMockServiceConfig config )
	{
		super( config, project, null );
		for( RESTMockActionConfig actionConfig : config.getRestMockActionList() )
			actions.add( buildRestMockAction( actionConfig ) );
	}

	protected RestMockAction buildRestMockAction( RESTMockActionConfig actionConfig )
	{
		return new RestMockAction( this, actionConfig );
	}

	public List<RestMockAction> getMockOperationList()
	{
		return actions;
	}

	public RestMockAction addEmptyMockAction( HttpMethod method, String path )
	{
		RESTMockActionConfig actionConfig = getConfig().addNewRestMockAction();
		actionConfig.setName( path );
		actionConfig.setMethod( method.name() );
		actionConfig.setResourcePath( path );
		RestMockAction action = buildRestMockAction( actionConfig );
		actions.add( action );
		fireMockOperationAdded( action );
		return action;
	}

	/**
	 * Removes the action and its configuration.
	 */
	public void removeMockOperation( RestMockAction action )
	{
		int index = actions.indexOf( action );
		if( index < 0 )
			return;
		actions.remove( index );
		getConfig().removeRestMockAction( index );
		fireMockOperationRemoved( action );
		action.release();
	}

	/**
	 * The action with the method and resource path, else a new one (named operationName, or the path when null).
	 */
	public RestMockAction findOrCreateNewOperation( String path, HttpMethod method, String operationName )
	{
		for( RestMockAction action : actions )
			if( action.getMethod() == method && path.equals( action.getResourcePath() ) )
				return action;
		RestMockAction action = addEmptyMockAction( method, path );
		if( operationName != null )
			action.setName( operationName );
		return action;
	}

	/**
	 * The stand-in service always expands property expansions in the responses it sends.
	 */
	public boolean isResponsePropertyExpansion()
	{
		return true;
	}

	public RestMockAction getMockOperationByName( String name )
	{
		for( RestMockAction action : actions )
			if( action.getName().equals( name ) )
				return action;
		return null;
	}

	/**
	 * The action with the request's method and resource path (a trailing slash ignored).
	 */
	@Override
	protected MockOperation findMockOperation( AbstractMockRequest request, String path )
	{
		String requestPath = trimSlash( path );
		for( RestMockAction action : actions )
			if( action.getMethod().name().equalsIgnoreCase( request.getHttpRequest().getMethod() )
					&& trimSlash( action.getResourcePath() ).equals( requestPath ) )
				return action;
		return null;
	}

	private static String trimSlash( String path )
	{
		if( path == null )
			return "";
		if( !path.startsWith( "/" ) )
			path = "/" + path;
		return path.length() > 1 && path.endsWith( "/" ) ? path.substring( 0, path.length() - 1 ) : path;
	}

	@Override
	protected AbstractMockRequest createMockRequest( HttpServletRequest request )
	{
		return new RestMockRequest( request );
	}

	@Override
	protected WsdlMockResult createMockResult( AbstractMockRequest request, MockOperation operation )
	{
		return new RestMockResult( ( RestMockRequest )request, operation );
	}

	@Override
	protected String getResponseContent( GenericMockResponse mockResponse )
	{
		return ( ( RestMockResponse )mockResponse ).getResponseContent();
	}

	@Override
	protected void writeResponse( HttpServletResponse response, GenericMockResponse mockResponse, WsdlMockResult result,
			String content ) throws IOException
	{
		RestMockResponse restResponse = ( RestMockResponse )mockResponse;
		response.setStatus( restResponse.getResponseHttpStatus() );
		for( Map.Entry<String, List<String>> header : restResponse.getResponseHeaders().entrySet() )
			for( String value : header.getValue() )
			{
				response.addHeader( header.getKey(), value );
				result.addResponseHeader( header.getKey(), value );
			}
		if( restResponse.getMediaType() != null )
		{
			response.setContentType( restResponse.getMediaType() );
			result.addResponseHeader( "Content-Type", restResponse.getMediaType() );
		}
		response.getWriter().write( content );
		restResponse.setMockResult( ( RestMockResult )result );
	}

	/**
	 * The stand-in service holds no properties of its own.
	 */
	public TestProperty getProperty( String name )
	{
		return null;
	}

	public String[] getPropertyNames()
	{
		return new String[0];
	}
}
