// Stand-in for the SoapUI host core: the Manual step, a step the tester carries out by hand (a description and an expected result).
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.ManualTestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class ManualTestStep extends WsdlTestStep
{
	private final ManualTestStepConfig manualConfig;

	public ManualTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		manualConfig = ( ManualTestStepConfig )( config.getConfig() == null ? config.addNewConfig() : config
				.getConfig() ).changeType( ManualTestStepConfig.type );
	}

	public String getExpectedResult()
	{
		return manualConfig.getExpectedResult();
	}

	public void setExpectedResult( String expectedResult )
	{
		manualConfig.setExpectedResult( expectedResult );
	}

	/**
	 * Nobody is there to carry the step out in an unattended run, so it is reported as unknown.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.setStatus( TestStepResult.TestStepStatus.UNKNOWN );
		return result;
	}
}
