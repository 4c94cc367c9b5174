// Stand-in for the SoapUI host core: the HTTP transport and the request filters it applies, in order.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.types.StringToStringsMap;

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

	/**
	 * Sends the SOAP request as an HTTP POST to its endpoint, with its operation's SOAPAction, after the transport's
	 * filters and the RequestFilter listeners have seen it; the response is set on the request (the filters see it
	 * there afterwards) and returned.
	 */
	public WsdlResponse sendRequest( SubmitContext context, WsdlRequest request ) throws IOException
	{
		List<RequestFilter> allFilters = new ArrayList<RequestFilter>();
		synchronized( this )
		{
			allFilters.addAll( filters );
		}
		allFilters.addAll( SoapUI.getListenerRegistry().getListeners( RequestFilter.class ) );
		for( RequestFilter filter : allFilters )
			filter.filterRequest( context, request );

		String content = request.getRequestContent() == null ? "" : request.getRequestContent();
		String action = request.getOperation().getAction();
		HttpPost post = new HttpPost( request.getEndpoint() );
		if( request.getOperation().getInterface().getSoapVersion() == SoapVersion.Soap12 )
			post.setEntity( new StringEntity( content, ContentType.create( "application/soap+xml", "UTF-8" ).withParameters(
					new BasicNameValuePair( "action", action ) ) ) );
		else
		{
			post.setEntity( new StringEntity( content, ContentType.create( "text/xml", "UTF-8" ) ) );
			post.setHeader( "SOAPAction", "\"" + action + "\"" );
		}

		long timestamp = System.currentTimeMillis();
		long start = System.nanoTime();
		SinglePartHttpResponse response;
		try( CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse httpResponse = client.execute( post ) )
		{
			HttpEntity entity = httpResponse.getEntity();
			byte[] body = entity == null ? null : EntityUtils.toByteArray( entity );
			String contentType = entity == null || entity.getContentType() == null ? null : entity.getContentType().getValue();
			StringToStringsMap requestHeaders = headers( post.getAllHeaders() );
			requestHeaders.put( post.getEntity().getContentType().getName(), post.getEntity().getContentType().getValue() );
			response = new SinglePartHttpResponse( request, content, requestHeaders, httpResponse.getStatusLine()
					.getStatusCode(), contentType, headers( httpResponse.getAllHeaders() ), body, timestamp,
					( System.nanoTime() - start ) / 1000000 );
		}

		request.setResponse( response, context );
		for( RequestFilter filter : allFilters )
			filter.afterRequest( context, request );
		return response;
	}

	private static StringToStringsMap headers( Header[] headers )
	{
		StringToStringsMap map = new StringToStringsMap();
		for( Header header : headers )
			map.put( header.getName(), header.getValue() );
		return map;
	}
}
