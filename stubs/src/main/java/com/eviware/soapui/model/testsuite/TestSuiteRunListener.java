// Stand-in for the SoapUI host core: a listener of a test suite run.
package com.eviware.soapui.model.testsuite;

public interface TestSuiteRunListener
{
	public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext );

	public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase );

	public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner );

	public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext );
}
