// Stand-in for the SoapUI host core: a test step that sends a request.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;

public interface SamplerTestStep extends TestStep
{
	public TestRequest getTestRequest();

	public int getAssertionCount();
}
