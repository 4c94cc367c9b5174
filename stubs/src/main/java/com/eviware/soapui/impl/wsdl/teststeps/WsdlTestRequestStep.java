// Stand-in for the SoapUI host core: the test step that sends a SOAP request.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.SamplerTestStep;

public abstract class WsdlTestRequestStep extends WsdlTestStep implements SamplerTestStep, OperationTestStep
{
	protected WsdlTestRequestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
	}

	public abstract WsdlTestRequest getTestRequest();

	public WsdlOperation getOperation()
	{
		return getTestRequest().getOperation();
	}

	public String getOperationName()
	{
		return getTestRequest().getOperation().getName();
	}
}
