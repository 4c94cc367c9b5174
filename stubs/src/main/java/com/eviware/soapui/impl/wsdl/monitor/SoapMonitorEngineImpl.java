// Stand-in for the SoapUI host core: the monitor's proxy server: a plain HTTP proxy (JDK HTTP server, forwarding with HttpClient).
package com.eviware.soapui.impl.wsdl.monitor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SoapMonitorEngineImpl implements SoapMonitorEngine
{
	// headers of one hop, not passed on
	private static final TreeSet<String> HOP_HEADERS = new TreeSet<String>( String.CASE_INSENSITIVE_ORDER );

	static
	{
		HOP_HEADERS.addAll( Arrays.asList( "Connection", "Proxy-Connection", "Keep-Alive", "Transfer-Encoding",
				"Content-Length", "Host", "Upgrade", "TE", "Trailer", "Proxy-Authorization" ) );
	}

	private final String targetEndpoint;
	private HttpServer server;
	private ExecutorService executor;
	private CloseableHttpClient httpClient;
	private ContentTypes includedContentTypes = ContentTypes.of( "*/*" );
	private int port;

	/**
	 * @param targetEndpoint the endpoint that all requests go to, or null to act as a proxy for the URLs requested
	 */
	public SoapMonitorEngineImpl( String targetEndpoint )
	{
		this.targetEndpoint = targetEndpoint;
	}

	public void setIncludedContentTypes( ContentTypes contentTypes )
	{
		this.includedContentTypes = contentTypes;
	}

	public synchronized void start( final WsdlProject project, int localPort, final SoapMonitorListenerCallBack callBack )
	{
		try
		{
			server = HttpServer.create( new InetSocketAddress( targetEndpoint == null ? InetAddress.getLoopbackAddress() : null,
					localPort ), 0 );
		}
		catch( IOException e )
		{
			SoapUI.logError( e, "Failed to start the monitor on port " + localPort );
			return;
		}
		httpClient = HttpClientBuilder.create().disableContentCompression().disableRedirectHandling()
				.disableCookieManagement().useSystemProperties().build();
		server.createContext( "/", new HttpHandler()
		{
			public void handle( HttpExchange exchange ) throws IOException
			{
				try
				{
					forward( exchange, project, callBack );
				}
				catch( Exception e )
				{
					SoapUI.logError( e, "Failed to forward " + exchange.getRequestURI() );
					exchange.sendResponseHeaders( 502, -1 );
				}
				finally
				{
					exchange.close();
				}
			}
		} );
		executor = Executors.newCachedThreadPool();
		server.setExecutor( executor );
		server.start();
		port = server.getAddress().getPort();
	}

	private void forward( HttpExchange exchange, WsdlProject project, SoapMonitorListenerCallBack callBack )
			throws Exception
	{
		URI requested = exchange.getRequestURI();
		URI target = targetEndpoint == null ? requested : new URI( targetEndpoint + requested.getRawPath()
				+ ( requested.getRawQuery() == null ? "" : "?" + requested.getRawQuery() ) );
		byte[] requestBody = IOUtils.toByteArray( exchange.getRequestBody() );

		StringToStringsMap requestHeaders = new StringToStringsMap();
		RequestBuilder request = RequestBuilder.create( exchange.getRequestMethod() ).setUri( target );
		for( Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet() )
		{
			for( String value : header.getValue() )
			{
				requestHeaders.put( header.getKey(), value );
				if( !HOP_HEADERS.contains( header.getKey() ) )
					request.addHeader( header.getKey(), value );
			}
		}
		if( requestBody.length > 0 )
			request.setEntity( new ByteArrayEntity( requestBody ) );

		JProxyServletWsdlMonitorMessageExchange messageExchange = new JProxyServletWsdlMonitorMessageExchange( project );
		URL targetUrl = new URL( target.getScheme(), target.getHost(), target.getPort(), target.getRawPath() );
		messageExchange.setRequest( exchange.getRequestMethod(), targetUrl, target.getRawQuery(),
				exchange.getProtocol(), requestHeaders, requestBody );

		CloseableHttpResponse response = httpClient.execute( request.build() );
		try
		{
			byte[] responseBody = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray( response.getEntity() );
			StringToStringsMap responseHeaders = new StringToStringsMap();
			for( Header header : response.getAllHeaders() )
			{
				responseHeaders.put( header.getName(), header.getValue() );
				if( !HOP_HEADERS.contains( header.getName() ) )
					exchange.getResponseHeaders().add( header.getName(), header.getValue() );
			}
			messageExchange.setResponse( response.getStatusLine(), responseHeaders, responseBody );

			// recorded before the client gets the response
			try
			{
				if( includedContentTypes.matches( responseHeaders.getCaseInsensitive( "Content-Type", null ) ) )
					callBack.fireOnMessageExchange( messageExchange );
			}
			catch( RuntimeException e )
			{
				SoapUI.logError( e, "A monitor listener failed" );
			}

			exchange.sendResponseHeaders( response.getStatusLine().getStatusCode(),
					responseBody.length == 0 ? -1 : responseBody.length );
			OutputStream out = exchange.getResponseBody();
			out.write( responseBody );
			out.close();
		}
		finally
		{
			response.close();
		}
	}

	public synchronized void stop()
	{
		if( server != null )
		{
			server.stop( 0 );
			server = null;
			executor.shutdown();
			IOUtils.closeQuietly( httpClient );
		}
	}

	public synchronized boolean isRunning()
	{
		return server != null;
	}

	public int getPort()
	{
		return port;
	}
}
