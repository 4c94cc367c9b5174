package com.eviware.soapui.impl.rest.discovery;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.discovery.proxy.ProxyAdapter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.monitor.ContentTypes;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitorEngine;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitorEngineImpl;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitorListenerCallBack;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class RestDiscoveryTest
{
	private HttpServer api;
	private SoapMonitorEngine proxy;
	private ModelBuilder modelBuilder;

	@Before
	public void startApiAndDiscoveryProxy() throws IOException
	{
		// the API: answers every request with a JSON book
		api = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
		api.createContext( "/", new HttpHandler()
		{
			public void handle( HttpExchange exchange ) throws IOException
			{
				IOUtils.toByteArray( exchange.getRequestBody() );
				byte[] body = "{\"id\":1}".getBytes( StandardCharsets.UTF_8 );
				exchange.getResponseHeaders().add( "Content-Type", "application/json" );
				exchange.sendResponseHeaders( 200, body.length );
				exchange.getResponseBody().write( body );
				exchange.close();
			}
		} );
		api.start();

		// the discovery proxy, wired as RestDiscoveryController does it
		modelBuilder = new ModelBuilder();
		SoapMonitorListenerCallBack callBack = new SoapMonitorListenerCallBack();
		callBack.addSoapMonitorListener( new ProxyAdapter( modelBuilder ) );
		proxy = new SoapMonitorEngineImpl( null );
		proxy.setIncludedContentTypes( ContentTypes.of( "*/*" ) );
		proxy.start( new WsdlProject(), 0, callBack );
	}

	@After
	public void stop()
	{
		proxy.stop();
		api.stop( 0 );
	}

	@Test
	public void recordedRequestsBecomeARestServiceWithTheResourcesAndMethodsSeen() throws Exception
	{
		modelBuilder.setRecording( true );
		send( "GET", "/books?author=Ann", null );
		send( "GET", "/books", null );
		send( "POST", "/orders", "{\"book\":1}" );
		modelBuilder.setRecording( false );
		send( "DELETE", "/orders", null );
		assertEquals( 3, modelBuilder.getNumberOfDiscoveredRequests() );

		WsdlProject project = new WsdlProject();
		modelBuilder.generateServices( project );

		assertEquals( 1, project.getInterfaceCount() );
		RestService service = ( RestService )project.getInterfaceAt( 0 );
		assertEquals( "http://127.0.0.1:" + api.getAddress().getPort(), service.getEndpoints()[0] );
		assertEquals( 2, service.getResourceList().size() );

		// two requests to one path: one resource, one GET method holding both requests
		RestResource books = service.getResourceList().get( 0 );
		assertEquals( "/books", books.getFullPath() );
		assertEquals( 1, books.getRestMethodList().size() );
		assertEquals( HttpMethod.GET, books.getRestMethodList().get( 0 ).getMethod() );
		assertEquals( 2, books.getRestMethodList().get( 0 ).getRequestList().size() );
		assertEquals( "Ann", books.getRestMethodList().get( 0 ).getParams().getProperty( "author" ).getDefaultValue() );

		RestResource orders = service.getResourceList().get( 1 );
		assertEquals( "/orders", orders.getFullPath() );
		assertEquals( HttpMethod.POST, orders.getRestMethodList().get( 0 ).getMethod() );
		assertEquals( "{\"book\":1}", orders.getRestMethodList().get( 0 ).getRequestList().get( 0 ).getRequestContent() );
		assertEquals( "{\"id\":1}", orders.getRestMethodList().get( 0 ).getRequestList().get( 0 ).getResponse()
				.getContentAsString() );
	}

	@Test
	public void theProxyRunsAgainWhenChosenAfterAnotherMethod() throws Exception
	{
		RestDiscoveryController controller = new RestDiscoveryController( new WsdlProjectProFactory( null, null )
				.createNew() );
		RestDiscoveryProxyStatusListener.ProxyStatus[] httpStatus = new RestDiscoveryProxyStatusListener.ProxyStatus[1];
		controller.addProxyStatusListener( new RestDiscoveryProxyStatusListener()
		{
			public void onHttpProxyStatusChange( Integer port, ProxyStatus status )
			{
				httpStatus[0] = status;
			}

			public void onHttpsProxyStatusChange( Integer port, ProxyStatus status )
			{
			}
		} );

		controller.chooseDiscoveryMethod( RestDiscoveryMethod.PROXY );
		controller.chooseDiscoveryMethod( RestDiscoveryMethod.INTERNAL_BROWSER );
		assertEquals( RestDiscoveryProxyStatusListener.ProxyStatus.STOPPED, httpStatus[0] );
		controller.chooseDiscoveryMethod( RestDiscoveryMethod.PROXY );
		assertEquals( RestDiscoveryProxyStatusListener.ProxyStatus.RUNNING, httpStatus[0] );
		controller.cleanUpFromLastMethod();
	}

	private void send( String method, String path, String body ) throws IOException
	{
		URL url = new URL( "http://127.0.0.1:" + api.getAddress().getPort() + path );
		Proxy discoveryProxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress( "127.0.0.1", proxy.getPort() ) );
		HttpURLConnection connection = ( HttpURLConnection )url.openConnection( discoveryProxy );
		connection.setRequestMethod( method );
		if( body != null )
		{
			connection.setDoOutput( true );
			connection.setRequestProperty( "Content-Type", "application/json" );
			OutputStream out = connection.getOutputStream();
			out.write( body.getBytes( StandardCharsets.UTF_8 ) );
			out.close();
		}
		assertEquals( 200, connection.getResponseCode() );
		InputStream in = connection.getInputStream();
		IOUtils.toByteArray( in );
		in.close();
	}
}
