package com.eviware.soapui.impl.wsdl.panels.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

/**
 * The Pro HTTP monitor: its panel runs the monitor's proxy, which records a request passing to a loopback server; the
 * coverage tab is licensed, so it offers the licence instead.
 */
public class ProSoapMonitorTest
{
	@Test
	public void monitorRecordsARequestSentThroughItsProxy() throws Exception
	{
		HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/", new HttpHandler()
		{
			public void handle( HttpExchange exchange ) throws java.io.IOException
			{
				byte[] body = "pong".getBytes( StandardCharsets.UTF_8 );
				exchange.getResponseHeaders().add( "Content-Type", "text/plain" );
				exchange.sendResponseHeaders( 200, body.length );
				OutputStream out = exchange.getResponseBody();
				out.write( body );
				out.close();
			}
		} );
		server.start();

		int monitorPort;
		try( ServerSocket socket = new ServerSocket( 0 ) )
		{
			monitorPort = socket.getLocalPort();
		}

		// the action as the program joins it: the Pro actions file registers it for projects
		StartedProgram.start();
		ProSoapMonitorAction action = ( ProSoapMonitorAction )SoapUI.getActionRegistry().getAction( "SoapMonitorAction" );
		WsdlProjectPro project = new WsdlProjectPro();
		ProSoapMonitorDesktopPanel panel = ( ProSoapMonitorDesktopPanel )action.createDesktopPanel( project, monitorPort,
				"http://127.0.0.1:" + server.getAddress().getPort(), null, false, null );
		try
		{
			assertTrue( panel.getSoapMonitor().isRunning() );

			HttpURLConnection connection = ( HttpURLConnection )new URL( "http://127.0.0.1:" + monitorPort + "/orders" )
					.openConnection();
			assertEquals( "pong", IOUtils.toString( connection.getInputStream(), StandardCharsets.UTF_8 ) );
			SwingUtilities.invokeAndWait( new Runnable()
			{
				public void run()
				{
				}
			} );

			JTable log = find( panel.getSoapMonitor(), JTable.class );
			assertEquals( 1, log.getRowCount() );
			assertEquals( "GET", log.getValueAt( 0, 0 ) );
			assertTrue( log.getValueAt( 0, 1 ).toString().endsWith( "/orders" ) );

			JTabbedPane tabs = find( panel.getComponent(), JTabbedPane.class );
			assertEquals( EnterMissingLicenseAction.getInstance(), ( ( JButton )tabs.getComponentAt( 1 ) ).getAction() );
		}
		finally
		{
			assertTrue( panel.onClose( false ) );
			server.stop( 0 );
		}
		assertTrue( !panel.getSoapMonitor().isRunning() );
	}

	private static <T> T find( Container container, Class<T> type )
	{
		for( Component component : container.getComponents() )
		{
			if( type.isInstance( component ) )
				return type.cast( component );
			if( component instanceof Container )
			{
				T found = find( ( Container )component, type );
				if( found != null )
					return found;
			}
		}
		return null;
	}
}
