// Stand-in for the SoapUI host core: a runner of a load test.
package com.eviware.soapui.model.testsuite;

public interface LoadTestRunner extends TestRunner
{
	public LoadTest getLoadTest();
}
