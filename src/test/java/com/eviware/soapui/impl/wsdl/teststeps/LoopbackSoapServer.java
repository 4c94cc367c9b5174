package com.eviware.soapui.impl.wsdl.teststeps;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * A SOAP server on a loopback port for tests: it keeps each request it gets (method and target, SOAPAction and body)
 * and answers with the given envelope.
 */
public class LoopbackSoapServer implements AutoCloseable
{
	private final Server server = new Server( new InetSocketAddress( "127.0.0.1", 0 ) );
	private final List<String> actions = Collections.synchronizedList( new ArrayList<String>() );
	private final List<String> bodies = Collections.synchronizedList( new ArrayList<String>() );
	private final List<String> targets = Collections.synchronizedList( new ArrayList<String>() );

	public LoopbackSoapServer( final String answer ) throws Exception
	{
		server.setHandler( new AbstractHandler()
		{
			public void handle( String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response )
					throws IOException
			{
				baseRequest.setHandled( true );
				targets.add( request.getMethod() + " " + request.getRequestURI()
						+ ( request.getQueryString() == null ? "" : "?" + request.getQueryString() ) );
				actions.add( request.getHeader( "SOAPAction" ) );
				bodies.add( IOUtils.toString( request.getInputStream(), StandardCharsets.UTF_8 ) );
				response.setContentType( "text/xml;charset=UTF-8" );
				response.getOutputStream().write( answer.getBytes( StandardCharsets.UTF_8 ) );
			}
		} );
		server.start();
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + ( ( ServerConnector )server.getConnectors()[0] ).getLocalPort() + "/shop";
	}

	/**
	 * The SOAPAction headers of the requests received, in order.
	 */
	public List<String> getActions()
	{
		return actions;
	}

	/**
	 * The method and target (path and query) of the requests received, in order.
	 */
	public List<String> getTargets()
	{
		return targets;
	}

	public List<String> getBodies()
	{
		return bodies;
	}

	public void close() throws Exception
	{
		server.stop();
	}
}
