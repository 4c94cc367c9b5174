package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.AssertionTestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * TestStepFactory for Assertion TestSteps
 */
public class AssertionTestStepFactory extends WsdlTestStepFactory
{
	public static final String ASSERTION_TEST_STEP = "assertionteststep";

	public AssertionTestStepFactory()
	{
		super( ASSERTION_TEST_STEP, "Assertion", "Asserts the properties and responses of the preceding items",
				AssertionTestStep.ICON_NAME );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new AssertionTestStep( testCase, config, forLoadTest );
	}

	@Override
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
		testStepConfig.setType( ASSERTION_TEST_STEP );
		testStepConfig.setName( name );
		testStepConfig.addNewConfig().set( AssertionTestStepConfig.Factory.newInstance() );

		return testStepConfig;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
