// Stand-in for the SoapUI host core: the run context of a mock test runner, positioned at one step.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestStep;

public class MockTestRunContext extends WsdlTestRunContext
{
	private final WsdlTestStep testStep;

	public MockTestRunContext( MockTestRunner testRunner, WsdlTestStep testStep )
	{
		super( testRunner, null );
		this.testStep = testStep;
	}

	@Override
	public TestStep getCurrentStep()
	{
		return testStep;
	}

	@Override
	public int getCurrentStepIndex()
	{
		return testStep == null ? -1 : getTestCase().getIndexOfTestStep( testStep );
	}
}
