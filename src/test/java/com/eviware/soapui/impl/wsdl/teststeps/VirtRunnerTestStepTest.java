package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.registry.VirtRunnerTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;

import org.junit.Test;

public class VirtRunnerTestStepTest
{
	@Test
	public void stepMayNotBeAddedAndItsRunIsRefusedWithoutLicence()
	{
		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		VirtRunnerTestStep step = SavedLicensedSteps.addSavedStep( testCase, VirtRunnerTestStepFactory.class,
				VirtRunnerTestStepFactory.VIRTRUNNER_TESTSTEP_TYPE, "Virt Runner" );
		// the refusal tells the user why
		assertEquals( 1, SavedLicensedSteps.closingMessages( () -> assertFalse( WsdlTestStepRegistry.getInstance()
				.getFactory( VirtRunnerTestStepFactory.VIRTRUNNER_TESTSTEP_TYPE ).canAddTestStepToTestCase( testCase ) ) ).size() );
		step.setServer( "Virt" );
		WsdlTestCaseRunner runner = testCase.run( null, false );

		TestStepResult result = runner.getResults().get( 0 );
		assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
		assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
	}
}
