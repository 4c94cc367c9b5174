// Stand-in for the SoapUI host core: a listener of a test case run.
package com.eviware.soapui.model.testsuite;

public interface TestRunListener
{
	public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext );

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext );

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep );

	public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result );

	public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext );
}
