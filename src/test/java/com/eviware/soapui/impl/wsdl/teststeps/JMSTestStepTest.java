package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.jms.TextMessage;

import org.junit.Test;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStepResult;

import hermes.Domain;
import hermes.Hermes;

public class JMSTestStepTest
{
	@Test
	public void runIsRefusedWithoutLicenceWhileHermesReachesTheEmbeddedBroker() throws Exception
	{
		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setName( "JMS" );
		JMSTestStep step = new JMSTestStep( testCase, config, null, false );

		TestStepResult result = step.run( null, null );
		assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
		assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
		assertNull( step.getLastResponse() );

		Hermes hermes = new Hermes( "jmstest" );
		try
		{
			assertNull( hermes.receive( hermes.getDestination( "requests", Domain.QUEUE ), Domain.QUEUE, 200 ) );
			hermes.send( hermes.getDestination( "requests", Domain.QUEUE ), hermes.createTextMessage( "<order/>" ) );
			TextMessage received = ( TextMessage )hermes.receive( hermes.getDestination( "requests", Domain.QUEUE ),
					Domain.QUEUE, 5000 );
			assertEquals( "<order/>", received.getText() );
		}
		finally
		{
			hermes.close();
		}
	}
}
