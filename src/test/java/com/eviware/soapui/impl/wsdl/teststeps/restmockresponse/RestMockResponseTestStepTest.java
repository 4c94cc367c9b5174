package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.config.RESTMockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

public class RestMockResponseTestStepTest
{
	private static final int PORT = 18089;

	@Test
	public void runIsRefusedWithoutLicenceAndNothingListens() throws Exception
	{
		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		WsdlTestStepRegistry.getInstance().addFactory(
				Guice.createInjector( new LicenseInitializerModule() ).getInstance( RestMockResponseStepFactory.class ) );
		// the factory from the injector refuses, with the one message that its annotation asks for
		assertEquals( Arrays.asList( "A valid Ready! API license is required for createNewTestStep" ),
				SavedLicensedSteps.closingMessages( () -> assertNull( testCase.addTestStep( "restmockresponse", "Mock" ) ) ) );

		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( "restmockresponse" );
		config.setName( "Mock" );
		RESTMockResponseStepConfig stepConfig = RESTMockResponseStepConfig.Factory.newInstance();
		stepConfig.setPath( "/books" );
		stepConfig.setMethod( "GET" );
		stepConfig.setPort( PORT );
		stepConfig.setTimeout( 1000 );
		RESTMockResponseConfig response = stepConfig.addNewResponse();
		response.setMediaType( "application/json" );
		response.addNewResponseContent().setStringValue( "{}" );
		config.addNewConfig().set( stepConfig );
		RestMockResponseTestStep step = ( RestMockResponseTestStep )testCase.addTestStep( config );
		assertEquals( "{}", step.getResponse() );

		WsdlTestCaseRunner runner = testCase.run( null, false );
		TestStepResult result = runner.getResults().get( 0 );
		assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
		assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
		try( Socket socket = new Socket( "127.0.0.1", PORT ) )
		{
			fail( "The refused step started a mock service" );
		}
		catch( ConnectException e )
		{
			// nothing listens: the step did not start its virt
		}
	}
}
