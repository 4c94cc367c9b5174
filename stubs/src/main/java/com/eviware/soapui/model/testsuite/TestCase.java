// Stand-in for the SoapUI host core: a test case: steps run in order, and properties.
package com.eviware.soapui.model.testsuite;

import java.util.List;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.types.StringToObjectMap;

public interface TestCase extends TestRunnable, TestPropertyHolder, TestModelItem, ResultContainer
{
	public TestSuite getTestSuite();

	public TestStep getTestStepAt( int index );

	public int getIndexOfTestStep( TestStep testStep );

	public int getTestStepCount();

	public List<TestStep> getTestStepList();

	public <T extends TestStep> List<T> getTestStepsOfType( Class<T> stepType );

	public List<? extends LoadTest> getLoadTestList();

	public TestStep getTestStepByName( String stepName );

	public int getTestStepIndexByName( String stepName );

	public TestCaseRunner run( StringToObjectMap properties, boolean async );

	public void addTestRunListener( TestRunListener listener );

	public void removeTestRunListener( TestRunListener listener );

	public boolean isDisabled();

	public String getLabel();

	public TestCaseConfig getConfig();

	public List<SecurityTest> getSecurityTestList();
}
