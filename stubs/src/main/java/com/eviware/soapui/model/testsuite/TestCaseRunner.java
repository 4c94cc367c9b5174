// Stand-in for the SoapUI host core: a runner of a test case.
package com.eviware.soapui.model.testsuite;

import java.util.List;

public interface TestCaseRunner extends TestRunner
{
	public TestCase getTestCase();

	public List<TestStepResult> getResults();

	public int getResultCount();

	public TestCaseRunContext getRunContext();

	public void gotoStep( int index );

	public void gotoStepByName( String stepName );

	public TestStepResult runTestStep( TestStep testStep );
}
