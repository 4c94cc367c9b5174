// Stand-in for the SoapUI host core: a listener to the run of a load test.
package com.eviware.soapui.model.testsuite;

public interface LoadTestRunListener
{
	public void beforeLoadTest( LoadTestRunner loadTestRunner, LoadTestRunContext context );

	public void loadTestStarted( LoadTestRunner loadTestRunner, LoadTestRunContext context );

	public void beforeTestCase( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
			TestCaseRunContext runContext );

	public void beforeTestStep( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
			TestCaseRunContext runContext, TestStep testStep );

	public void afterTestStep( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
			TestCaseRunContext runContext, TestStepResult result );

	public void afterTestCase( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
			TestCaseRunContext runContext );

	public void loadTestStopped( LoadTestRunner loadTestRunner, LoadTestRunContext context );

	public void afterLoadTest( LoadTestRunner loadTestRunner, LoadTestRunContext context );
}
