/*
 * Collects one result entry per test case for the latest run of a test suite and exposes the
 * entries as a Jasper bean-collection data source. Before each case runs, three subreports (step
 * results, failed steps, step parameters) are created and stored under that TestCase. After the
 * case runs, they are bundled with its runner into a TestRunnerResultWrapper, which is appended to
 * the results list. beforeRun clears earlier results, so only the last suite run is reported.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunnerResultWrapper;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestStepResultsSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.welvitro.ready.reporting.reports.testcase.TestStepParametersSubReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

@SuppressWarnings( "unchecked" )
public class TestSuiteTestCaseResultsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "TestSuiteTestCaseResults";

	public SubReport buildSubReport( ModelItemReport report )
	{
		// Accepts any TestSuite; other model items get no subreport.
		if( report.getModelItem() instanceof TestSuite )
		{
			return new TestSuiteTestCaseResultsSubReport( ( TestSuite )report.getModelItem() );
		}

		return null;
	}

	public TestSuiteTestCaseResultsSubReportFactory()
	{
		super( "TestCase Results", "Contains TestCase Results for last run of a TestSuite", ID, ReportTypeConfig.TESTSUITE );
	}

	public static class TestSuiteTestCaseResultsSubReport extends AbstractExportableJasperSubReport<TestSuite> implements TestSuiteRunListener
	{
		private List<TestRunnerResultWrapper> results = new ArrayList<TestRunnerResultWrapper>();
		/**
		 * Keyed by TestCase so that afterTestCase finds the subreports created for the same case
		 * in beforeTestCase.
		 */
		private Map<TestCase, TestStepResultsSubReport> testStepResultsByCase = new HashMap<TestCase, TestStepResultsSubReport>();
		private Map<TestCase, FailedTestStepsSubReportFactory.FailedTestStepsSubReport> testStepFailuresByCase = new HashMap<TestCase, FailedTestStepsSubReportFactory.FailedTestStepsSubReport>();
		private Map<TestCase, TestStepParametersSubReport> testStepParametersByCase = new HashMap<TestCase, TestStepParametersSubReport>();

		public TestSuiteTestCaseResultsSubReport( TestSuite testSuite )
		{
			super( testSuite, ID, false );

			testSuite.addTestSuiteRunListener( this );
		}

		public JRDataSource buildDataSource( TestSuite modelItem )
		{
			return new ExportableJRBeanCollectionDataSource<TestRunnerResultWrapper>( results,
					TestRunnerResultWrapper.class, "testSuiteResults", "testCase" )
			{
				@Override
				public ExportableJRBeanCollectionDataSource<TestRunnerResultWrapper> rewind()
				{
					// Each wrapper holds nested step-result and failed-step sources; resetting
					// them together with the outer source lets a repeated fill read them from the
					// start again.
					for( TestRunnerResultWrapper wrapper : results )
					{
						wrapper.getTestStepResults().rewind();
						wrapper.getFailedTestSteps().rewind();
					}

					return super.rewind();
				}
			};
		}

		/**
		 * Returns the field itself, so callers see and can modify the live map.
		 */
		public Map<TestCase, TestStepResultsSubReport> getTestStepResults()
		{
			return testStepResultsByCase;
		}

		public Map<TestCase, FailedTestStepsSubReportFactory.FailedTestStepsSubReport> getTestStepFailures()
		{
			return testStepFailuresByCase;
		}

		public List<TestRunnerResultWrapper> getResults()
		{
			return results;
		}

		public String getReportClassName()
		{
			return ExportableJRBeanCollectionDataSource.class.getName();
		}

		@Override
		public void clear()
		{
			super.clear();

			results.clear();

			// Step-results subreports are released before their map is emptied; entries in the
			// failure and parameter maps are overwritten when beforeTestCase runs again for the
			// same case.
			for( TestStepResultsSubReport report : testStepResultsByCase.values() )
			{
				report.release();
			}

			testStepResultsByCase.clear();
		}

		@Override
		public void release()
		{
			// clear runs first to release the per-case step-results subreports, and then the suite
			// listener is removed.
			clear();

			getModelItem().removeTestSuiteRunListener( this );
			super.release();
		}

		public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
		{
		}

		public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext,
				TestCaseRunner testRunner1 )
		{
			TestCase testCase = testRunner1.getTestCase();

			// If beforeTestCase never ran for this case, these lookups return null and the wrapper
			// receives nulls.
			TestStepResultsSubReport subReport = testStepResultsByCase.get( testCase );
			FailedTestStepsSubReportFactory.FailedTestStepsSubReport failedReport = testStepFailuresByCase.get( testCase );
			TestStepParametersSubReport parameterReport = testStepParametersByCase.get( testCase );

			results.add( new TestRunnerResultWrapper( testRunner1, subReport, failedReport, parameterReport ) );
		}

		public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
		{
			// Starting a new suite run discards earlier results, so the report covers only the
			// most recent run.
			clear();
		}

		public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase )
		{
			// Each run of a case gets fresh subreports; a case run twice replaces its earlier
			// entries in all three maps.
			testStepResultsByCase.put( testCase, new TestStepResultsSubReport( testCase ) ); 
			testStepFailuresByCase.put( testCase, new FailedTestStepsSubReportFactory.FailedTestStepsSubReport( testCase ) );
			testStepParametersByCase.put( testCase, new TestStepParametersSubReport( testCase ) );
		}
	}
}
