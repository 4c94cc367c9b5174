// Stand-in for the SoapUI host core: the HTTP transport and the request filters it applies, in order.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToStringsMap;

public class HttpClientRequestTransport implements RequestTransport
{
	/**
	 * The response header that holds the status line.
	 */
	public static final String STATUS_HEADER = "#status#";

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
	 * Sends the SOAP request as an HTTP POST to its endpoint, with its operation's SOAPAction.
	 */
	public WsdlResponse sendRequest( SubmitContext context, WsdlRequest request ) throws IOException
	{
		return ( WsdlResponse )sendRequest( context, ( AbstractHttpRequest<?> )request );
	}

	/**
	 * Sends the request after the transport's filters and the RequestFilter listeners have seen it: a SOAP request as
	 * a POST with its SOAPAction, a REST request with its method to its resource (its template, matrix and query
	 * parameters filled in, its header parameters as headers), a plain HTTP request as a POST of its body or a GET
	 * when it has none. Property expansions in the endpoint, parameters and body are expanded in the context. The
	 * response (its status line as the #status# header) is set on the request, where the filters see it afterwards,
	 * and returned.
	 */
	public HttpResponse sendRequest( SubmitContext context, AbstractHttpRequest<?> request ) throws IOException
	{
		List<RequestFilter> allFilters = new ArrayList<RequestFilter>();
		synchronized( this )
		{
			allFilters.addAll( filters );
		}
		allFilters.addAll( SoapUI.getListenerRegistry().getListeners( RequestFilter.class ) );
		for( RequestFilter filter : allFilters )
			filter.filterRequest( context, request );
		try
		{
			return send( context, request );
		}
		finally
		{
			for( RequestFilter filter : allFilters )
				filter.afterRequest( context, request );
		}
	}

	private HttpResponse send( SubmitContext context, AbstractHttpRequest<?> request ) throws IOException
	{
		String content = PropertyExpander.expandProperties( context, request.getRequestContent() );
		content = content == null ? "" : content;
		String endpoint = PropertyExpander.expandProperties( context, request.getEndpoint() );
		HttpRequestBase method;
		if( request instanceof WsdlRequest )
			method = buildSoapMethod( ( WsdlRequest )request, endpoint, content );
		else if( request instanceof RestRequestInterface )
			method = buildRestMethod( context, ( RestRequestInterface )request, endpoint, content );
		else
			method = ( HttpRequestBase )( content.length() > 0 ? RequestBuilder.post( endpoint ).setEntity(
					new StringEntity( content, contentType( request.getMediaType() ) ) ) : RequestBuilder.get( endpoint ) )
					.build();

		long timestamp = System.currentTimeMillis();
		long start = System.nanoTime();
		SinglePartHttpResponse response;
		try( CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse httpResponse = client.execute( method ) )
		{
			HttpEntity entity = httpResponse.getEntity();
			byte[] body = entity == null ? null : EntityUtils.toByteArray( entity );
			String contentType = entity == null || entity.getContentType() == null ? null : entity.getContentType().getValue();
			StringToStringsMap requestHeaders = headers( method.getAllHeaders() );
			HttpEntity requestEntity = method instanceof HttpEntityEnclosingRequest ? ( ( HttpEntityEnclosingRequest )method )
					.getEntity() : null;
			if( requestEntity != null && requestEntity.getContentType() != null )
				requestHeaders.put( requestEntity.getContentType().getName(), requestEntity.getContentType().getValue() );
			StringToStringsMap responseHeaders = headers( httpResponse.getAllHeaders() );
			responseHeaders.put( STATUS_HEADER, httpResponse.getStatusLine().toString() );
			response = new SinglePartHttpResponse( request, requestEntity == null ? null : content, requestHeaders,
					httpResponse.getStatusLine().getStatusCode(), contentType, responseHeaders, body, timestamp,
					( System.nanoTime() - start ) / 1000000 );
		}

		request.setResponse( response, context );
		return response;
	}

	private static HttpRequestBase buildSoapMethod( WsdlRequest request, String endpoint, String content )
	{
		String action = request.getOperation().getAction();
		HttpPost post = new HttpPost( endpoint );
		if( request.getOperation().getInterface().getSoapVersion() == SoapVersion.Soap12 )
			post.setEntity( new StringEntity( content, ContentType.create( "application/soap+xml", "UTF-8" ).withParameters(
					new BasicNameValuePair( "action", action ) ) ) );
		else
		{
			post.setEntity( new StringEntity( content, ContentType.create( "text/xml", "UTF-8" ) ) );
			post.setHeader( "SOAPAction", "\"" + action + "\"" );
		}
		return post;
	}

	private static HttpRequestBase buildRestMethod( SubmitContext context, RestRequestInterface request, String endpoint,
			String content ) throws IOException
	{
		String path = request.getResource().getFullPath( true );
		StringBuilder query = new StringBuilder();
		RequestBuilder builder = RequestBuilder.create( request.getRestMethod().getMethod().name() );
		RestParamsPropertyHolder params = request.getParams();
		for( int c = 0; c < params.getPropertyCount(); c++ )
		{
			RestParamProperty param = params.getPropertyAt( c );
			String value = PropertyExpander.expandProperties( context, param.getValue() );
			if( value == null || value.length() == 0 )
				continue;
			ParameterStyle style = param.getStyle();
			if( style == ParameterStyle.TEMPLATE )
				path = path.replace( "{" + param.getName() + "}", URLEncoder.encode( value, "UTF-8" ) );
			else if( style == ParameterStyle.MATRIX )
				path += ";" + param.getName() + "=" + URLEncoder.encode( value, "UTF-8" );
			else if( style == ParameterStyle.HEADER )
				builder.addHeader( param.getName(), value );
			else if( style == ParameterStyle.QUERY )
				query.append( query.length() == 0 ? "?" : "&" ).append( URLEncoder.encode( param.getName(), "UTF-8" ) )
						.append( '=' ).append( URLEncoder.encode( value, "UTF-8" ) );
		}
		builder.setUri( ( endpoint == null ? "" : endpoint ) + path + query );
		if( request.hasRequestBody() )
			builder.setEntity( new StringEntity( content, contentType( request.getMediaType() ) ) );
		return ( HttpRequestBase )builder.build();
	}

	private static ContentType contentType( String mediaType )
	{
		return ContentType.create( mediaType == null || mediaType.length() == 0 ? "text/plain" : mediaType, "UTF-8" );
	}

	private static StringToStringsMap headers( Header[] headers )
	{
		StringToStringsMap map = new StringToStringsMap();
		for( Header header : headers )
			map.put( header.getName(), header.getValue() );
		return map;
	}
}
