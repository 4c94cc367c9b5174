// Stand-in for the SoapUI host core: the request filter that applies the project's endpoint settings; the stand-in host's endpoint strategy changes nothing in a request.
package com.eviware.soapui.impl.wsdl.submit.filters;

import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;

public class EndpointStrategyRequestFilter implements RequestFilter
{
	public void filterRequest( SubmitContext context, Request request )
	{
	}

	public void afterRequest( SubmitContext context, Request request )
	{
	}

	public void afterRequest( SubmitContext context, Response response )
	{
	}
}
