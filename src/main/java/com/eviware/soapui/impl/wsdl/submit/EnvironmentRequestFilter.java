package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.EndpointSupportPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.StringUtils;

/**
 * Takes the place of the endpoint strategy filter in the HTTP transport of the Pro core. The endpoint settings of a
 * request are applied as the host's filter applies them; when the request's project runs in an environment, the
 * request is sent to the endpoint its service has in that environment, and keeps its own endpoint once sent.
 */
public class EnvironmentRequestFilter extends EndpointStrategyRequestFilter
{
	private static final String OWN_ENDPOINT = EnvironmentRequestFilter.class.getName() + "@ownEndpoint";

	@Override
	public void filterRequest( SubmitContext context, Request request )
	{
		super.filterRequest( context, request );
		if( !( request instanceof AbstractHttpRequest ) || request.getOperation() == null )
			return;

		Object project = request.getOperation().getInterface().getProject();
		if( project instanceof WsdlProjectPro && ( ( WsdlProjectPro )project ).isEnvironmentMode() )
		{
			Endpoint endpoint = EndpointSupportPro.getRequestEndpoint( request );
			if( endpoint != null && StringUtils.hasContent( endpoint.getConfig().getStringValue() ) )
			{
				context.setProperty( OWN_ENDPOINT, ( ( AbstractHttpRequest<?> )request ).getEndpoint() );
				( ( AbstractHttpRequest<?> )request ).setEndpoint( endpoint.getConfig().getStringValue() );
			}
		}
	}

	@Override
	public void afterRequest( SubmitContext context, Request request )
	{
		super.afterRequest( context, request );
		Object ownEndpoint = context.getProperty( OWN_ENDPOINT );
		if( ownEndpoint != null )
		{
			context.setProperty( OWN_ENDPOINT, null );
			( ( AbstractHttpRequest<?> )request ).setEndpoint( ( String )ownEndpoint );
		}
	}
}
