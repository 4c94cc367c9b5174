package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.registry.TCIntegrationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;

import org.junit.Test;

public class TCIntegrationTestStepTest
{
	@Test
	public void stepIsWindowsOnlyAndItsRunIsRefusedWithoutLicence()
	{
		assumeFalse( UISupport.isWindows() );

		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		TCIntegrationTestStep step = SavedLicensedSteps.addSavedStep( testCase, TCIntegrationTestStepFactory.class,
				TCIntegrationTestStepFactory.TC_INTEGRATION_TEST_STEP_TYPE, "TestComplete" );
		// the refusal tells the user why
		assertEquals( 1, SavedLicensedSteps.closingMessages( () -> assertFalse( WsdlTestStepRegistry.getInstance()
				.getFactory( TCIntegrationTestStepFactory.TC_INTEGRATION_TEST_STEP_TYPE ).canAddTestStepToTestCase( testCase ) ) ).size() );
		step.setProjectSuiteFile( "suite.pjs" );
		assertTrue( step.isDisabled() );
		assertEquals( "TestComplete (Windows Only)", step.getLabel() );

		WsdlTestCaseRunner runner = testCase.run( null, false );
		assertTrue( runner.getResults().isEmpty() );

		TestStepResult result = runner.runTestStep( step );
		assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
		assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
	}
}
