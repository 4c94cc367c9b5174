// Stand-in for the SoapUI host core: a test suite: test cases and properties.
package com.eviware.soapui.model.testsuite;

import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;

public interface TestSuite extends ModelItem, TestPropertyHolder, TestModelItem, TestRunnable, ResultContainer
{
	public Project getProject();

	public int getTestCaseCount();

	public TestCase getTestCaseAt( int index );

	public TestCase getTestCaseByName( String testCaseName );

	public List<TestCase> getTestCaseList();

	public int getIndexOfTestCase( TestCase testCase );

	public void addTestSuiteListener( TestSuiteListener listener );

	public void removeTestSuiteListener( TestSuiteListener listener );

	public void addTestSuiteRunListener( TestSuiteRunListener listener );

	public void removeTestSuiteRunListener( TestSuiteRunListener listener );

	public boolean isDisabled();

	public String getLabel();

	/**
	 * Whether the test cases of a suite run one after the other or all at once.
	 */
	public enum TestSuiteRunType
	{
		SEQUENTIAL, PARALLEL
	}
}
