package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.registry.SendMailTestStepFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SendMailTestStepTest
{
	// the measure next to milliseconds in the step's measure list
	private static final int SECONDS_MEASURE = 1;

	private GreenMail greenMail;
	private int port;
	private WsdlTestCase testCase;
	private SendMailTestStep step;

	@Before
	public void setUp() throws Exception
	{
		try( ServerSocket socket = new ServerSocket( 0 ) )
		{
			port = socket.getLocalPort();
		}
		greenMail = new GreenMail( new ServerSetup( port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP ) );
		greenMail.start();

		testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		step = SavedLicensedSteps.addSavedStep( testCase, SendMailTestStepFactory.class,
				SendMailTestStepFactory.SEND_MAIL_TEST_STEP, "Send Mail" );
	}

	@After
	public void tearDown()
	{
		greenMail.stop();
	}

	@Test
	public void runIsRefusedWithoutLicenceAndSendsNoMail()
	{
		step.setServer( "127.0.0.1" );
		step.setPort( String.valueOf( port ) );
		step.setMailFrom( "from@example.com" );
		step.setMailTo( "to@example.com" );
		step.setSubject( "Subject" );
		step.setMessage( "Message" );

		WsdlTestCaseRunner runner = testCase.run( null, false );

		TestStepResult result = runner.getResults().get( 0 );
		assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
		assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
		assertEquals( 0, greenMail.getReceivedMessages().length );
	}

	@Test
	public void timeoutIsKeptInMillisecondsAndShownInTheMeasure()
	{
		assertEquals( "25", step.getPort() );
		assertEquals( SendMailTestStep.MILLISECONDS_MEASURE, step.getMeasure() );

		step.setTimeout( 14500 );
		assertTrue( step.hasMeasureEnoughPrecision() );
		step.setMeasure( SECONDS_MEASURE );
		assertFalse( step.hasMeasureEnoughPrecision() );
		assertEquals( 14, step.getTimeoutInMeasures() );

		step.setTimeoutInMeasures( 30 );
		assertEquals( 30000, step.getTimeout() );

		step.setTimeoutInMeasures( 5000 );
		assertEquals( step.getMaxTimeoutInMeasures(), step.getTimeoutInMeasures() );

		step.setPropertyValue( "timeout", "not a number" );
		assertEquals( step.getMaxTimeoutInMeasures(), step.getTimeoutInMeasures() );
		step.setPropertyValue( "timeout", "7000" );

		SendMailTestStep copy = ( SendMailTestStep )testCase.addTestStep( step.getConfig() );
		assertEquals( 7000, copy.getTimeout() );
		assertEquals( SECONDS_MEASURE, copy.getMeasure() );
	}
}
