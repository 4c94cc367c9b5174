// Stand-in for the SoapUI host core: the factory of the Run TestCase step.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class WsdlRunTestCaseStepFactory extends WsdlTestStepFactory
{
	public static final String RUNTESTCASE_TYPE = "calltestcase";

	public WsdlRunTestCaseStepFactory()
	{
		super( RUNTESTCASE_TYPE, "Run TestCase", "Runs another test case", "/run_testcase_step.png" );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlRunTestCaseTestStep( testCase, config, forLoadTest );
	}

	@Override
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( RUNTESTCASE_TYPE );
		config.setName( name );
		return config;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
