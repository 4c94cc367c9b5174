/*
 * Records, for the last project run, one result entry per finished test suite and exposes them as
 * a Jasper data source. During a run, beforeRun clears earlier results, beforeTestSuite creates a
 * test-case results sub-report for each suite, and afterTestSuite pairs that sub-report with the
 * suite runner in a TestSuiteRunnerResultWrapper. The results list and the map of per-suite
 * sub-reports are shared with other report code through getResults and getTestRunnerResults.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteTestCaseResultsSubReportFactory.TestSuiteTestCaseResultsSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * SubReportFactory for Results from running Project
 */
public class ProjectTestSuiteResultsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ProjectTestSuiteResults";

	public ProjectTestSuiteResultsSubReportFactory()
	{
		// Takes a fixed English name and description instead of message lookups, and is bound to
		// the PROJECT report type.
		super( "TestSuite Results", "Contains TestSuite Results for last run of a Project", ID, ReportTypeConfig.PROJECT );
	}

	public SubReport buildSubReport( ModelItemReport report )
	{
		if( report.getModelItem() instanceof WsdlProject )
		{
			return new ProjectTestSuiteResultsSubReport( ( WsdlProject )report.getModelItem() );
		}

		return null;
	}

	/**
	 * SubReport for TestSuiteResults for last run of a Project
	 */

	public static class ProjectTestSuiteResultsSubReport extends AbstractExportableJasperSubReport<WsdlProject> implements
			ProjectRunListener
	{
		/**
		 * Entries in the order their suites finished. buildDataSource wraps this same list rather
		 * than a copy.
		 */
		private List<TestSuiteRunnerResultWrapper> results = new ArrayList<TestSuiteRunnerResultWrapper>();
		/**
		 * Keyed by the suite object given to beforeTestSuite. afterTestSuite looks up the runner's
		 * test runnable, and finds a sub-report only when that is the same key.
		 */
		private Map<TestRunnable, TestSuiteTestCaseResultsSubReport> reportsByTestRunnable = new HashMap<TestRunnable, TestSuiteTestCaseResultsSubReport>();

		public ProjectTestSuiteResultsSubReport( WsdlProject project )
		{
			super( project, ID, false );
			// The listener stays registered until release.
			project.addProjectRunListener( this );
		}

		public JRDataSource buildDataSource( WsdlProject project )
		{
			// The data source uses "testSuiteResults" and "testSuite" as its labels for the list
			// and for each element.
			return new ExportableJRBeanCollectionDataSource<TestSuiteRunnerResultWrapper>( results,
					TestSuiteRunnerResultWrapper.class, "testSuiteResults", "testSuite" )
			{
				public ExportableJRBeanCollectionDataSource<TestSuiteRunnerResultWrapper> cloneDataSource()
				{

					// Rewinds every nested test-case data source before cloning, so a clone starts
					// each suite's rows from the beginning and not from where an earlier pass left
					// off.
					for( TestSuiteRunnerResultWrapper wrapper : results )
					{
						wrapper.getTestRunnerResults().rewind();
					}

					return super.cloneDataSource();
				}

			};
		}

		public List<TestSuiteRunnerResultWrapper> getResults()
		{
			return results;
		}

		public Map<TestRunnable, TestSuiteTestCaseResultsSubReport> getTestRunnerResults()
		{
			return reportsByTestRunnable;
		}

		public String getReportClassName()
		{
			return ExportableJRBeanCollectionDataSource.class.getName();
		}

		public void clear()
		{
			super.clear();
			results.clear();

			// Releases every per-suite sub-report before the map is emptied, since dropping them
			// from the map would not release them.
			for( TestSuiteTestCaseResultsSubReport report : reportsByTestRunnable.values() )
			{
				report.release();
			}

			reportsByTestRunnable.clear();
		}

		public void release()
		{
			// Clears first so the child sub-reports are released while the model item is still
			// available.
			clear();
			getModelItem().removeProjectRunListener( this );
			super.release();
		}

		public void afterRun( ProjectRunner projectRunner, ProjectRunContext projectRunContext )
		{
		}

		public void afterTestSuite( ProjectRunner projectRunner, ProjectRunContext projectRunContext,
				TestSuiteRunner testSuiteRunner )
		{
			TestSuiteTestCaseResultsSubReport report = ( TestSuiteTestCaseResultsSubReport )reportsByTestRunnable
					.get( testSuiteRunner.getTestRunnable() );
			results.add( new TestSuiteRunnerResultWrapper( testSuiteRunner, report ) );
		}

		public void beforeRun( ProjectRunner projectRunner, ProjectRunContext projectRunContext )
		{
			// Each run starts from empty results, so the report holds only the last run.
			clear();
		}

		public void beforeTestSuite( ProjectRunner projectRunner, ProjectRunContext projectRunContext, TestSuite testSuite )
		{
			// A new child sub-report for each suite start. A suite started again in the same run
			// replaces the earlier entry without releasing it.
			reportsByTestRunnable.put( testSuite, new TestSuiteTestCaseResultsSubReport( testSuite ) );
		}
	}
}
