// Stand-in for the SoapUI host core: the context of a test case run.
package com.eviware.soapui.model.testsuite;

public interface TestCaseRunContext extends TestRunContext
{
	public TestCaseRunner getTestRunner();

	public TestStep getCurrentStep();

	public int getCurrentStepIndex();

	public TestCase getTestCase();

	public Object getProperty( String testStepName, String propertyName );
}
