package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseStepConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep;

/**
 * A REST virt answers with the response its saved dispatch style picks (the program registers the Pro XPath
 * dispatcher); the REST Mock Response step's virt sends its response before the step's listener stops it.
 */
public class VirtDispatchTest
{
	@Test
	public void theSavedDispatchStylePicksTheResponseAndTheMockResponseStepAnswersBeforeItStops() throws Exception
	{
		StartedProgram.start();
		WsdlProject project = new WsdlProjectProFactory( null, null ).createNew();
		RESTMockServiceConfig config = RESTMockServiceConfig.Factory.newInstance();
		config.setName( "Books" );
		config.setPath( "/" );
		RESTMockActionConfig action = config.addNewRestMockAction();
		action.setMethod( "POST" );
		action.setResourcePath( "/books" );
		action.setDispatchStyle( MockOperationDispatchStyleConfig.XPATH );
		action.setDispatchPath( "//answer" );
		action.setDefaultResponse( "Missing" );
		for( String name : new String[] { "Missing", "Found" } )
		{
			action.addNewResponse().setName( name );
			action.getResponseArray( action.sizeOfResponseArray() - 1 ).addNewResponseContent().setStringValue( name );
		}
		WsdlMockRunner virt = ( WsdlMockRunner )project.buildRestMockService( config ).start();
		try
		{
			assertEquals( "Found", post( virt.getLocalPort(), "<book><answer>Found</answer></book>" ) );
			assertEquals( "Missing", post( virt.getLocalPort(), "<book><answer>Gone</answer></book>" ) );
		}
		finally
		{
			virt.stop();
		}

		// a saved REST Mock Response step, whose run is refused without a licence, started as its run starts it
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		TestStepConfig stepConfig = TestStepConfig.Factory.newInstance();
		stepConfig.setType( "restmockresponse" );
		stepConfig.setName( "Mock" );
		RESTMockResponseStepConfig mockConfig = RESTMockResponseStepConfig.Factory.newInstance();
		mockConfig.setPath( "/books" );
		mockConfig.setMethod( "POST" );
		mockConfig.setPort( 0 );
		mockConfig.addNewResponse().addNewResponseContent().setStringValue( "{}" );
		stepConfig.addNewConfig().set( mockConfig );
		RestMockResponseTestStep step = ( RestMockResponseTestStep )testCase.addTestStep( stepConfig );
		WsdlTestCaseRunner runner = testCase.run( null, false );
		step.prepare( runner, runner.getRunContext() );
		step.mockRunner = ( ( MockResponseTestStep<?> )step ).startMockService( runner.getRunContext() );
		WsdlMockRunner stepVirt = ( WsdlMockRunner )step.mockRunner;

		assertEquals( "{}", post( stepVirt.getLocalPort(), "<book/>" ) );
		// the step's listener stops its virt once the response went out
		for( int c = 0; c < 100 && stepVirt.isRunning(); c++ )
			Thread.sleep( 20 );
		assertFalse( stepVirt.isRunning() );
	}

	private static String post( int port, String body ) throws IOException
	{
		HttpURLConnection connection = ( HttpURLConnection )new URL( "http://127.0.0.1:" + port + "/books" )
				.openConnection();
		connection.setRequestMethod( "POST" );
		connection.setDoOutput( true );
		try( OutputStream out = connection.getOutputStream() )
		{
			out.write( body.getBytes( StandardCharsets.UTF_8 ) );
		}
		try( InputStream in = connection.getInputStream() )
		{
			return IOUtils.toString( in, StandardCharsets.UTF_8 );
		}
	}
}
