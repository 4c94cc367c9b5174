// Stand-in for the SoapUI host core: the test step that sends a REST request.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public abstract class RestTestRequestStep extends WsdlTestStepWithProperties
{
	protected RestTestRequestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
	}

	public abstract RestTestRequest getTestRequest();
}
