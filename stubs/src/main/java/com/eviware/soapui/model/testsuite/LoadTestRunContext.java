// Stand-in for the SoapUI host core: the context of a load test run, shared by its threads.
package com.eviware.soapui.model.testsuite;

public interface LoadTestRunContext extends TestRunContext
{
	public LoadTestRunner getLoadTestRunner();
}
