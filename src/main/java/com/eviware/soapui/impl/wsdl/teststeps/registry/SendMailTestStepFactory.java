package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * TestStepFactory for SendMailTestSteps
 */
public class SendMailTestStepFactory extends WsdlTestStepFactory
{
	public static final String SEND_MAIL_TEST_STEP = "sendMailTestStep";

	public SendMailTestStepFactory()
	{
		super( SEND_MAIL_TEST_STEP, "Send Mail", "Sends an e-mail", SendMailTestStep.ICON_NAME );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new SendMailTestStep( testCase, config, forLoadTest );
	}

	@Override
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
		testStepConfig.setType( SEND_MAIL_TEST_STEP );
		testStepConfig.setName( name );

		return testStepConfig;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
