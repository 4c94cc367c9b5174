package com.eviware.soapui.mockaswar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.actions.MockAsWarProAction;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;

/**
 * Save as WAR writes the project's virts into a WAR served by the Pro mock servlet; the servlet, deployed on a
 * loopback server, answers a request with the virt's response.
 */
public class MockAsWarProTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SoapUICore core;
	private Server server;
	private String home;

	// the servlet's history store goes to a home folder of the test's own
	@Before
	public void setCore() throws IOException
	{
		core = SoapUI.getSoapUICore();
		SoapUI.setSoapUICore( new DefaultSoapUICore() );
		home = System.setProperty( "user.home", folder.newFolder( "home" ).getPath() );
	}

	@After
	public void restore() throws Exception
	{
		System.setProperty( "user.home", home );
		SoapUI.setSoapUICore( core );
		if( server != null )
			server.stop();
	}

	@Test
	public void warHoldsTheVirtsAndItsServletAnswersWithTheMockResponse() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		project.setName( "Library" );
		RestMockService books = project.addNewRestMockService( "Books" );
		books.setPath( "/books" );
		books.addEmptyMockAction( HttpMethod.GET, "/list" ).addNewMockResponse( "List" )
				.setResponseContent( "{\"books\":[\"Dune\"]}" );

		File warDir = folder.newFolder( "war" );
		File warFile = new File( folder.getRoot(), "library.war" );
		saveAsWar( project, warDir, warFile );
		// the project's own file stays as it was
		assertNull( project.getPath() );

		try( ZipFile war = new ZipFile( warFile ) )
		{
			assertTrue( war.getEntry( "WEB-INF/soapui/Library-project.xml" ) != null );
			String webXml = IOUtils.toString( war.getInputStream( war.getEntry( "WEB-INF/web.xml" ) ),
					StandardCharsets.UTF_8 );
			assertTrue( webXml, webXml.contains( "<servlet-class>" + MockAsWarProServlet.class.getName() ) );
		}

		MockAsWarProServlet servlet = new MockAsWarProServlet();
		servlet.init( config( warDir, "WEB-INF/soapui/Library-project.xml" ) );
		server = new Server( new InetSocketAddress( "127.0.0.1", 0 ) );
		server.setHandler( new AbstractHandler()
		{
			public void handle( String target, Request baseRequest, HttpServletRequest request,
					HttpServletResponse response ) throws IOException
			{
				baseRequest.setHandled( true );
				servlet.service( request, response );
			}
		} );
		server.start();
		int port = ( ( ServerConnector )server.getConnectors()[0] ).getLocalPort();

		HttpURLConnection connection = ( HttpURLConnection )new URL( "http://127.0.0.1:" + port + "/books/list" )
				.openConnection();
		assertEquals( 200, connection.getResponseCode() );
		try( InputStream in = connection.getInputStream() )
		{
			assertEquals( "{\"books\":[\"Dune\"]}", IOUtils.toString( in, StandardCharsets.UTF_8 ) );
		}
		connection = ( HttpURLConnection )new URL( "http://127.0.0.1:" + port + "/books/missing" ).openConnection();
		assertEquals( 404, connection.getResponseCode() );
		servlet.destroy();
	}

	/**
	 * Performs Save as WAR, filling in its dialog's WAR folder and file as the user would and pressing OK.
	 */
	private static void saveAsWar( WsdlProjectPro project, File warDir, File warFile ) throws Exception
	{
		Set<Window> answered = new HashSet<Window>();
		Timer answerer = new Timer( 50, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() && answered.add( window ) )
				{
					field( window, "War Directory" ).setText( warDir.getPath() );
					field( window, "War File" ).setText( warFile.getPath() );
					for( AbstractButton button : SwingComponents.findAll( window, AbstractButton.class ) )
						if( "OK".equals( button.getText() ) )
							SwingUtilities.invokeLater( button::doClick );
				}
		} );
		answerer.start();
		try
		{
			SwingUtilities.invokeAndWait( () -> new MockAsWarProAction().perform( project, null ) );
		}
		finally
		{
			answerer.stop();
		}
	}

	/**
	 * The servlet's configuration in the WAR folder as a servlet container gives it.
	 */
	private static ServletConfig config( File warDir, String projectFile )
	{
		ServletContext context = ( ServletContext )Proxy.newProxyInstance( MockAsWarProTest.class.getClassLoader(),
				new Class<?>[] { ServletContext.class }, ( proxy, method, args ) -> {
					switch( method.getName() )
					{
					case "getRealPath":
						return new File( warDir, ( String )args[0] ).getPath();
					case "getContextPath":
						return "";
					default:
						return null;
					}
				} );
		return ( ServletConfig )Proxy.newProxyInstance( MockAsWarProTest.class.getClassLoader(),
				new Class<?>[] { ServletConfig.class }, ( proxy, method, args ) -> {
					switch( method.getName() )
					{
					case "getServletContext":
						return context;
					case "getInitParameter":
						return "projectFile".equals( args[0] ) ? projectFile : null;
					case "getInitParameterNames":
						return Collections.emptyEnumeration();
					case "getServletName":
						return "soapui";
					default:
						return null;
					}
				} );
	}

	/**
	 * The text field of the form row labelled with the text.
	 */
	private static JTextField field( Container window, String label )
	{
		for( JLabel candidate : SwingComponents.findAll( window, JLabel.class ) )
			if( label.equals( candidate.getText() ) )
			{
				Container row = candidate.getParent();
				for( int i = 0; i < row.getComponentCount() - 1; i++ )
					if( row.getComponent( i ) == candidate )
						return SwingComponents.findAll( ( Container )row.getComponent( i + 1 ), JTextField.class ).isEmpty() ? ( JTextField )row
								.getComponent( i + 1 ) : SwingComponents.findAll( ( Container )row.getComponent( i + 1 ), JTextField.class ).get( 0 );
			}
		throw new AssertionError( "no field " + label );
	}
}
