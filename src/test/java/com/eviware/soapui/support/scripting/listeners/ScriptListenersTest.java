package com.eviware.soapui.support.scripting.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Listener scripts: a listeners file in the listeners folder names the script listeners and, for each, the Groovy
 * class of the script library that they hand the events to.
 */
public class ScriptListenersTest
{
	public static final List<String> heard = new CopyOnWriteArrayList<String>();

	private static final String[][] LISTENERS = {
			{ "ScriptProjectRunListener", ProjectRunListener.class.getName(), "HeardProjectRun",
					"class HeardProjectRun extends com.eviware.soapui.model.support.ProjectRunListenerAdapter {\n"
							+ " void beforeRun( com.eviware.soapui.model.testsuite.ProjectRunner runner, com.eviware.soapui.model.testsuite.ProjectRunContext context ) {\n"
							+ "  " + ScriptListenersTest.class.getName() + ".heard << 'project ' + runner.project.name } }" },
			{ "ScriptMockRunListener", MockRunListener.class.getName(), "HeardMockRun",
					"class HeardMockRun implements com.eviware.soapui.model.mock.MockRunListener {\n"
							+ " void onMockRunnerStart( com.eviware.soapui.model.mock.MockRunner runner ) { " + ScriptListenersTest.class.getName() + ".heard << 'mock started' }\n"
							+ " void onMockRunnerStop( com.eviware.soapui.model.mock.MockRunner runner ) { " + ScriptListenersTest.class.getName() + ".heard << 'mock stopped' }\n"
							+ " com.eviware.soapui.model.mock.MockResult onMockRequest( com.eviware.soapui.model.mock.MockRunner runner, javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response ) { null }\n"
							+ " void onMockResult( com.eviware.soapui.model.mock.MockResult result ) {} }" },
			{ "ScriptSecurityTestRunListener", SecurityTestRunListener.class.getName(), "HeardSecurityRun",
					"class HeardSecurityRun extends com.eviware.soapui.security.support.SecurityTestRunListenerAdapter {\n"
							+ " void afterRun( com.eviware.soapui.model.testsuite.TestCaseRunner runner, com.eviware.soapui.security.SecurityTestRunContext context ) {\n"
							+ "  " + ScriptListenersTest.class.getName() + ".heard << 'security ' + runner.securityTest.name } }" },
			{ "ScriptLoadTestRunListener", LoadTestRunListener.class.getName(), "HeardLoadTest",
					"class HeardLoadTest extends com.eviware.soapui.model.support.LoadTestRunListenerAdapter {\n"
							+ " void beforeLoadTest( com.eviware.soapui.model.testsuite.LoadTestRunner runner, com.eviware.soapui.model.testsuite.LoadTestRunContext context ) {\n"
							+ "  " + ScriptListenersTest.class.getName() + ".heard << 'load test' } }" },
			{ "ScriptSubmitListener", SubmitListener.class.getName(), "HeardSubmit",
					"class HeardSubmit implements com.eviware.soapui.model.iface.SubmitListener {\n"
							+ " boolean beforeSubmit( com.eviware.soapui.model.iface.Submit submit, com.eviware.soapui.model.iface.SubmitContext context ) { "
							+ ScriptListenersTest.class.getName() + ".heard << 'submit'; false }\n"
							+ " void afterSubmit( com.eviware.soapui.model.iface.Submit submit, com.eviware.soapui.model.iface.SubmitContext context ) {} }" },
			{ "ScriptRequestFilter", RequestFilter.class.getName(), "HeardFilter",
					"class HeardFilter implements com.eviware.soapui.impl.wsdl.submit.RequestFilter {\n"
							+ " void filterRequest( com.eviware.soapui.model.iface.SubmitContext context, com.eviware.soapui.model.iface.Request request ) { "
							+ ScriptListenersTest.class.getName() + ".heard << 'filter' }\n"
							+ " void afterRequest( com.eviware.soapui.model.iface.SubmitContext context, com.eviware.soapui.model.iface.Request request ) {}\n"
							+ " void afterRequest( com.eviware.soapui.model.iface.SubmitContext context, com.eviware.soapui.model.iface.Response response ) {} }" } };

	@Test
	public void listenerScriptsRunOnTheirEvents() throws Exception
	{
		StartedProgram.start();

		File library = Files.createTempDirectory( "scripts" ).toFile();
		File listenersFolder = Files.createTempDirectory( "listeners" ).toFile();
		StringBuilder listenersFile = new StringBuilder(
				"<con:soapui-listeners xmlns:con=\"http://eviware.com/soapui/config\">\n" );
		for( String[] listener : LISTENERS )
		{
			Files.write( new File( library, listener[2] + ".groovy" ).toPath(), listener[3].getBytes( StandardCharsets.UTF_8 ) );
			listenersFile.append( "<con:listener id=\"" ).append( listener[0] ).append( "\" listenerClass=\"" )
					.append( ScriptListenersTest.class.getPackage().getName() ).append( '.' ).append( listener[0] )
					.append( "\" listenerInterface=\"" ).append( listener[1] ).append( "\" groovyClass=\"" )
					.append( listener[2] ).append( "\"/>\n" );
		}
		listenersFile.append( "</con:soapui-listeners>" );
		Files.write( new File( listenersFolder, "script-listeners.xml" ).toPath(),
				listenersFile.toString().getBytes( StandardCharsets.UTF_8 ) );

		System.setProperty( "soapui.scripting.library", library.getAbsolutePath() );
		System.setProperty( "soapui.ext.listeners", listenersFolder.getAbsolutePath() );
		SoapUIListenerRegistry registry = SoapUI.getListenerRegistry();
		List<Object> added = new ArrayList<Object>();
		try
		{
			// the script library is synced as the class loader's sync thread does; the extensions are reloaded
			SoapUIProCore.getSoapUIGroovyClassLoader().syncExternalClasses( true );
			SoapUIProCore.getInstance().reloadExtensions();
			for( String[] listener : LISTENERS )
				for( Object registered : registry.getListeners( Class.forName( listener[1] ) ) )
					if( registered instanceof AbstractScriptListener )
						added.add( registered );
			assertEquals( LISTENERS.length, added.size() );

			WsdlProjectPro project = new WsdlProjectPro();
			project.setName( "Listened" );
			WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
			project.run( new StringToObjectMap(), false );

			WsdlMockService mockService = project.addNewMockService( "Mock" );
			ServerSocket socket = new ServerSocket( 0 );
			mockService.setPort( socket.getLocalPort() );
			socket.close();
			MockRunner mockRunner = mockService.start();
			mockRunner.stop();

			testCase.addNewSecurityTest( "Security" ).run( new StringToObjectMap(), false );

			// the stand-in host neither runs load tests nor submits requests: the script listeners the registry holds
			// are told as the host's load test runner, submit and transport tell them
			boolean submit = true;
			for( Object listener : added )
			{
				if( listener instanceof LoadTestRunListener )
					( ( LoadTestRunListener )listener ).beforeLoadTest( null, null );
				if( listener instanceof SubmitListener )
					submit &= ( ( SubmitListener )listener ).beforeSubmit( null, null );
				if( listener instanceof RequestFilter )
					( ( RequestFilter )listener ).filterRequest( null, null );
			}

			assertTrue( heard.toString(), heard.containsAll( Arrays.asList( "project Listened", "mock started",
					"mock stopped", "security Security", "load test", "submit", "filter" ) ) );
			// the script's answer is the listener's answer
			assertEquals( false, submit );
		}
		finally
		{
			System.clearProperty( "soapui.ext.listeners" );
			System.clearProperty( "soapui.scripting.library" );
			for( Object listener : added )
				for( String[] entry : LISTENERS )
					registry.removeSingletonListener( Class.forName( entry[1] ), listener );
		}
	}
}
