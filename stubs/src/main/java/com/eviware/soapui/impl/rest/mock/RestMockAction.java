// Stand-in for the SoapUI host core: an operation of a REST mock service: a resource path and the responses it can return.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.model.iface.Operation;

public class RestMockAction extends AbstractMockOperation<RESTMockActionConfig, RestMockRequest, RestMockResponse>
{
	public static final String RESOURCE_PATH_PROPERTY = RestMockAction.class.getName() + "@resourcePath";

	public RestMockAction( RestMockService mockService, RESTMockActionConfig config )
	{
		super( config, mockService, null );
		for( RESTMockResponseConfig responseConfig : config.getResponseList() )
			addMockResponse( buildRestMockResponse( responseConfig ) );
		if( !config.isSetDispatchStyle() )
			config.setDispatchStyle( DEFAULT_DISPATCHER );
		setDispatcher( MockOperationDispatchRegistry.buildDispatcher( config.getDispatchStyle().toString(), this ) );
	}

	protected RestMockResponse buildRestMockResponse( RESTMockResponseConfig responseConfig )
	{
		return new RestMockResponse( this, responseConfig );
	}

	public RestMockResponse addNewMockResponse( String name )
	{
		RESTMockResponseConfig responseConfig = getConfig().addNewResponse();
		responseConfig.setName( name );
		RestMockResponse response = buildRestMockResponse( responseConfig );
		addMockResponse( response );
		( ( RestMockService )getParent() ).fireMockResponseAdded( response );
		return response;
	}

	public HttpMethod getMethod()
	{
		return HttpMethod.valueOf( getConfig().getMethod() );
	}

	public void setMethod( HttpMethod method )
	{
		getConfig().setMethod( method.name() );
	}

	public String getResourcePath()
	{
		return getConfig().getResourcePath();
	}

	public String getDefaultResponse()
	{
		return getConfig().getDefaultResponse();
	}

	public void setDefaultResponse( String name )
	{
		getConfig().setDefaultResponse( name );
	}

	public String getScript()
	{
		return getConfig().getDispatchPath();
	}

	public void setScript( String script )
	{
		getConfig().setDispatchPath( script );
	}

	public RestMockService getMockService()
	{
		return ( RestMockService )getParent();
	}

	/**
	 * The stand-in action is not tied to a REST method of the project.
	 */
	public Operation getOperation()
	{
		return null;
	}
}
