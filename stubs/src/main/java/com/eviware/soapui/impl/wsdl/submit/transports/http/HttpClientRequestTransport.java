// Stand-in for the SoapUI host core: the HTTP transport and the request filters it applies, in order.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;

public class HttpClientRequestTransport implements RequestTransport
{
	private final List<RequestFilter> filters = new ArrayList<RequestFilter>();

	public HttpClientRequestTransport()
	{
		filters.add( new EndpointStrategyRequestFilter() );
	}

	/**
	 * Puts the filter in the place of the filter of the given class; adds it last if there is none.
	 */
	public synchronized void replaceRequestFilter( Class<? extends RequestFilter> filterClass, RequestFilter filter )
	{
		for( int c = 0; c < filters.size(); c++ )
		{
			if( filterClass.isInstance( filters.get( c ) ) )
			{
				filters.set( c, filter );
				return;
			}
		}
		filters.add( filter );
	}
}
