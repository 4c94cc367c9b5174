/*
 * Captures one test suite run as a bean for report templates. The constructor copies the runner's
 * reason, start time, status, suite name and time taken at that moment. It builds a test
 * properties sub-report for the suite and keeps the test-case results sub-report it is given. The
 * getters turn the stored values into strings for display and hand out the nested data sources.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.reports.common.TestPropertiesSubReportFactory;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunnerResultWrapper;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteTestCaseResultsSubReportFactory;
import com.eviware.soapui.support.DateUtil;

import java.util.Date;

import net.sf.jasperreports.engine.JRDataSource;

public class TestSuiteRunnerResultWrapper
{
	/**
	 * May be null when no sub-report was registered for the suite. getTestRunnerResults and the
	 * requirement lookup both use it.
	 */
	private final TestSuiteTestCaseResultsSubReportFactory.TestSuiteTestCaseResultsSubReport testRunnerResultsSubReport;
	private TestPropertiesSubReportFactory.TestPropertiesSubReport testProperties;
	private String reason;
	private long startTime;
	private TestRunner.Status status;
	private String testSuiteName;
	private long timeTaken;

	public TestSuiteRunnerResultWrapper( TestSuiteRunner testSuiteRunner,
			TestSuiteTestCaseResultsSubReportFactory.TestSuiteTestCaseResultsSubReport testRunnerResultsSubReport )
	{
		this.testRunnerResultsSubReport = testRunnerResultsSubReport;

		// Values are copied at construction, so they keep the state of the runner when its suite
		// finished, even if the runner is reused later.
		this.reason = testSuiteRunner.getReason();
		this.startTime = testSuiteRunner.getStartTime();
		this.status = testSuiteRunner.getStatus();
		this.testSuiteName = testSuiteRunner.getTestSuite().getName();
		this.timeTaken = testSuiteRunner.getTimeTaken();

		// Built from the suite itself, so the properties it shows are read from the suite and not
		// copied from the run.
		this.testProperties = new TestPropertiesSubReportFactory.TestPropertiesSubReport( testSuiteRunner.getTestSuite() );
	}

	public String getReason()
	{
		return reason;
	}

	public TestSuiteTestCaseResultsSubReportFactory.TestSuiteTestCaseResultsSubReport getTestRunnerResultsSubReport()
	{
		return testRunnerResultsSubReport;
	}

	public String getStartTime()
	{
		// Turns the stored epoch milliseconds into a date formatted with DateUtil.formatSimple.
		return DateUtil.formatSimple( new Date( startTime ) );
	}

	public String getStatus()
	{
		// Throws NullPointerException if the runner had no status at construction.
		return status.toString();
	}

	public String getTestSuiteName()
	{
		return testSuiteName;
	}

	public String getTimeTaken()
	{
		// The raw number with no unit. For example, 450 gives "450".
		return String.valueOf( timeTaken );
	}

	public JRDataSource getTestProperties()
	{
		return testProperties.getJRDataSource();
	}

	public ExportableJRBeanCollectionDataSource<TestRunnerResultWrapper> getTestRunnerResults()
	{
		// The cast assumes the test-case results sub-report provides an
		// ExportableJRBeanCollectionDataSource, which the project results data source rewinds
		// before cloning.
		return ( ExportableJRBeanCollectionDataSource<TestRunnerResultWrapper> )testRunnerResultsSubReport
				.getJRDataSource();
	}
}
