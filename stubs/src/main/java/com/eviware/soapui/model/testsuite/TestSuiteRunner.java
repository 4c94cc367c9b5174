// Stand-in for the SoapUI host core: a runner of a test suite.
package com.eviware.soapui.model.testsuite;

import java.util.List;

public interface TestSuiteRunner extends TestRunner
{
	public TestSuite getTestSuite();

	public List<TestCaseRunner> getResults();
}
