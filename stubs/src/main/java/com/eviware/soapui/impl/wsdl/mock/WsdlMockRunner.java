// Stand-in for the SoapUI host core: runs a mock service: an HTTP server on loopback that hands each request to the service.
package com.eviware.soapui.impl.wsdl.mock;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;

public class WsdlMockRunner implements MockRunner
{
	private final AbstractMockService<?> mockService;
	private final WsdlMockRunContext mockContext;
	private Server server;
	// set while the thread handles a request of a runner
	private static final ThreadLocal<Boolean> handling = new ThreadLocal<Boolean>();

	public WsdlMockRunner( AbstractMockService<?> mockService )
	{
		this.mockService = mockService;
		this.mockContext = new WsdlMockRunContext( ( GenericMockService )mockService, this );
	}

	public MockRunContext getMockContext()
	{
		return mockContext;
	}

	public synchronized boolean isRunning()
	{
		return server != null && server.isStarted();
	}

	/**
	 * The port the runner listens on (the service's port, or the one picked when that is 0).
	 */
	public int getLocalPort()
	{
		return server == null ? -1 : ( ( ServerConnector )server.getConnectors()[0] ).getLocalPort();
	}

	/**
	 * The mock service's run listeners, then those of the listener registry.
	 */
	private java.util.List<MockRunListener> getRunListeners()
	{
		java.util.List<MockRunListener> listeners = new java.util.ArrayList<MockRunListener>(
				java.util.Arrays.asList( mockService.getMockRunListeners() ) );
		listeners.addAll( SoapUI.getListenerRegistry().getListeners( MockRunListener.class ) );
		return listeners;
	}

	public synchronized void start() throws Exception
	{
		if( isRunning() )
			return;
		server = new Server( new InetSocketAddress( "127.0.0.1", mockService.getPort() ) );
		server.setHandler( new AbstractHandler()
		{
			public void handle( String target, Request baseRequest, HttpServletRequest request,
					HttpServletResponse response ) throws IOException
			{
				baseRequest.setHandled( true );
				handling.set( Boolean.TRUE );
				try
				{
					dispatch( baseRequest, request, response );
				}
				finally
				{
					handling.remove();
				}
			}
		} );
		server.start();
		mockService.runStartScript( mockContext, this );
		for( MockRunListener listener : getRunListeners() )
			listener.onMockRunnerStart( this );
	}

	/**
	 * Requests outside the service's path are not answered; a listener may answer a request itself. The response is
	 * sent before the listeners hear of the result (one may stop the runner).
	 */
	private void dispatch( Request baseRequest, HttpServletRequest request, HttpServletResponse response )
			throws IOException
	{
		String path = request.getRequestURI();
		String servicePath = mockService.getPath();
		if( !servicePath.equals( "/" ) && !path.startsWith( servicePath ) )
		{
			response.sendError( HttpServletResponse.SC_NOT_FOUND, "Not a path of [" + mockService.getName() + "]" );
			return;
		}
		String operationPath = servicePath.equals( "/" ) ? path : path.substring( servicePath.length() );
		for( MockRunListener listener : getRunListeners() )
			if( listener.onMockRequest( this, request, response ) != null )
				return;
		try
		{
			MockResult result = mockService.dispatchRequest( mockContext, request, response, operationPath );
			baseRequest.getResponse().closeOutput();
			if( result != null )
				for( MockRunListener listener : getRunListeners() )
					listener.onMockResult( result );
		}
		catch( DispatchException e )
		{
			SoapUI.logError( e );
			response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage() );
		}
	}

	public synchronized void stop()
	{
		if( server == null )
			return;
		try
		{
			mockService.runStopScript( mockContext, this );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
		}
		for( MockRunListener listener : getRunListeners() )
			listener.onMockRunnerStop( this );
		final Server stopped = server;
		server = null;
		// a thread that handles a request (whose listener stops the runner) can't wait for the server's threads
		if( handling.get() == null )
			stopServer( stopped );
		else
			new Thread( new Runnable()
			{
				public void run()
				{
					stopServer( stopped );
				}
			}, "Stop of [" + mockService.getName() + "]" ).start();
	}

	private static void stopServer( Server stopped )
	{
		try
		{
			stopped.stop();
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
		}
	}
}
