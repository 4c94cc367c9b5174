// Stand-in for the SoapUI host core: a load test of a test case.
package com.eviware.soapui.model.testsuite;

public interface LoadTest
{
	public TestCase getTestCase();

	public void addLoadTestRunListener( LoadTestRunListener listener );

	public void removeLoadTestRunListener( LoadTestRunListener listener );
}
