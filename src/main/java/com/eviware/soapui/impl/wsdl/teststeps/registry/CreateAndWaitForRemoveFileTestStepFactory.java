package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * TestStepFactory for CreateAndWaitForRemoveFileTestSteps
 */
public class CreateAndWaitForRemoveFileTestStepFactory extends WsdlTestStepFactory
{
	public static final String CREATE_AND_WAIT_FOR_REMOVE_FILE_TEST_STEP = "createAndWaitForRemoveFileTestStep";

	public CreateAndWaitForRemoveFileTestStepFactory()
	{
		super( CREATE_AND_WAIT_FOR_REMOVE_FILE_TEST_STEP, "Create and Wait for Remove File",
				"Creates a file and waits until it is removed", CreateAndWaitForRemoveFileTestStep.ICON_NAME );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new CreateAndWaitForRemoveFileTestStep( testCase, config, forLoadTest );
	}

	@Override
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
		testStepConfig.setType( CREATE_AND_WAIT_FOR_REMOVE_FILE_TEST_STEP );
		testStepConfig.setName( name );

		return testStepConfig;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
