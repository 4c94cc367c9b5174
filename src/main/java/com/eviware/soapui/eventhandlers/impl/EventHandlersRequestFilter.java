package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Hands each request to the project's event handlers before it is sent, and its response after.
 */

public class EventHandlersRequestFilter extends AbstractEventHandlerMetaData implements RequestFilter
{
	public EventHandlersRequestFilter()
	{
		addType( "RequestFilter.filterRequest", new String[] { "context", "request", "log" }, new String[] { SubmitContext.class.getName(), Request.class.getName(), "org.apache.log4j.Logger" } );
		addType( "RequestFilter.afterRequest", new String[] { "context", "request", "response", "log" }, new String[] { SubmitContext.class.getName(), Request.class.getName(), Response.class.getName(), "org.apache.log4j.Logger" } );
	}

	@Override
	public void filterRequest( SubmitContext context, Request request )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "request", request );

		invokeHandlers( request, map, "RequestFilter.filterRequest" );
	}

	@Override
	public void afterRequest( SubmitContext context, Request request )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "request", request );

		invokeHandlers( request, map, "RequestFilter.afterRequest" );
	}

	@Override
	public void afterRequest( SubmitContext context, Response response )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "request", response.getRequest() );
		map.put( "response", response );

		invokeHandlers( response.getRequest(), map, "RequestFilter.afterRequest" );
	}
}
