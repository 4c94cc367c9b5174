package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import org.junit.Before;
import org.junit.Test;

public class PropertyWaitTestStepTest
{
	private WsdlProject project;
	private WsdlTestCase testCase;
	private PropertyWaitTestStep step;

	@Before
	public void setUp()
	{
		project = new WsdlProject();
		testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		step = SavedLicensedSteps.addSavedStep( testCase, PropertyWaitTestStepFactory.class,
				PropertyWaitTestStepFactory.PROPERTY_WAIT_TEST_STEP, "Wait" );
	}

	@Test
	public void runIsRefusedWithoutLicenceAndDoesNotWait()
	{
		step.setScope( "System Properties" );
		step.setPropertyName( "property.wait.test.never.set" );
		step.setValueToCompare( "done" );
		step.setTimeout( 5 );

		WsdlTestCaseRunner runner = testCase.run( null, false );

		TestStepResult result = runner.getResults().get( 0 );
		assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
		assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
		assertTrue( runner.getTimeTaken() < 5000 );
	}

	@Test
	public void configurationIsReloadedAndAScopeChangeClearsThePropertyName()
	{
		step.setScope( "TestSuite Properties" );
		step.setTestSuiteName( "Suite" );
		step.setPropertyName( "status" );
		step.setCompareMethodName( PropertyWaitTestStep.CompareMethod.StartsWith.toString() );
		step.setValueToCompare( "ready" );
		step.setTimeoutMeasureName( PropertyWaitTestStep.TimeoutMeasure.Milliseconds.toString() );
		step.setTimeout( 250 );

		PropertyWaitTestStep copy = ( PropertyWaitTestStep )testCase.addTestStep( step.getConfig() );
		assertEquals( "TestSuite Properties", copy.getScope() );
		assertEquals( "Suite", copy.getTestSuiteName() );
		assertEquals( "status", copy.getPropertyName() );
		assertEquals( "Starts with", copy.getCompareMethodName() );
		assertEquals( "ready", copy.getValueToCompare() );
		assertEquals( 250, copy.getCurrentTimeoutInMillis() );

		copy.setScope( "Global Properties" );
		assertEquals( "", copy.getPropertyName() );
	}

	@Test
	public void currentValueIsReadFromTheChosenScope()
	{
		project.addProperty( "status" );
		project.setPropertyValue( "status", "started" );
		step.setScope( "Current Project Properties" );
		step.setProjectName( project.getName() );
		step.setPropertyName( "status" );
		assertEquals( "started", step.getCurrentPropertyValue() );

		step.setProjectName( "Other Project" );
		assertNull( step.getCurrentPropertyValue() );

		System.setProperty( "property.wait.test", "on" );
		step.setScope( "System Properties" );
		step.setPropertyName( "property.wait.test" );
		assertEquals( "on", step.getCurrentPropertyValue() );
	}

	@Test
	public void timeoutIsLimitedByItsMeasure()
	{
		step.setTimeout( 5000 );
		assertEquals( 1000, step.getTimeout() );
		assertEquals( 1000000, step.getCurrentTimeoutInMillis() );

		step.setTimeout( -1 );
		assertEquals( 1000, step.getTimeout() );
	}
}
