// Stand-in for the SoapUI host core: collects JUnit-style results of test case runs, one report per test suite.
package com.eviware.soapui.report;

import java.util.LinkedHashMap;
import java.util.Map;

import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

public class JUnitReportCollector implements TestRunListener, TestSuiteRunListener, ProjectRunListener
{
	private final Map<String, JUnitReport> reports = new LinkedHashMap<String, JUnitReport>();

	public Map<String, JUnitReport> getReports()
	{
		return reports;
	}

	public void reset()
	{
		reports.clear();
	}

	protected void addTestCase( TestCaseRunner testRunner, boolean failed )
	{
		TestCase testCase = testRunner.getTestCase();
		String suiteName = testCase.getTestSuite().getName();
		JUnitReport report = reports.get( suiteName );
		if( report == null )
		{
			report = new JUnitReport( suiteName );
			reports.put( suiteName, report );
		}
		report.addTestCase( testRunner.getTimeTaken(), failed || testRunner.getStatus() == TestRunner.Status.FAILED );
	}

	public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
	}

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
	}

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
	{
	}

	public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
	{
	}

	public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		addTestCase( testRunner, false );
	}

	public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
	{
	}

	public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase )
	{
	}

	public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner )
	{
		addTestCase( testCaseRunner, false );
	}

	public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
	{
	}

	public void beforeRun( ProjectRunner projectRunner, ProjectRunContext runContext )
	{
	}

	public void beforeTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite )
	{
	}

	public void afterTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner )
	{
		for( TestCaseRunner testCaseRunner : testRunner.getResults() )
			addTestCase( testCaseRunner, false );
	}

	public void afterRun( ProjectRunner projectRunner, ProjectRunContext runContext )
	{
	}
}
