/*
 * Collects the failed test steps of a project's last run and exposes them to a JasperReports
 * sub-report. The sub-report registers as a project run listener when it is created. Before each
 * test suite it attaches itself to that suite, and before each test case to that case, detaching
 * again afterwards, so that afterStep receives each step result of the run. Each FAILED result is
 * wrapped and appended to a list that beforeRun empties, and buildDataSource hands that same list
 * to an exportable data source.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepResultWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class ProjectFailedTestStepsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ProjectFailedTestSteps";

	public static class ProjectFailedTestStepsSubReport extends AbstractExportableJasperSubReport<WsdlProject>
			implements ProjectRunListener, TestRunListener, TestSuiteRunListener
	{
		/**
		 * Package-private list shared by the listener callbacks and buildDataSource; it holds only
		 * the failures of the current or last project run.
		 */
		List<FailedTestStepResultWrapper> failedStepResults = new ArrayList<FailedTestStepResultWrapper>();

		public ProjectFailedTestStepsSubReport( WsdlProject modelItem )
		{
			super( modelItem, ID, false);

			// Registering in the constructor means collecting starts as soon as the sub-report
			// exists; release() undoes this registration.
			modelItem.addProjectRunListener( this );
		}

		@Override
		public JRDataSource buildDataSource( WsdlProject modelItem )
		{
			// Nothing is computed here: the data source gets whatever the callbacks gathered,
			// under the names errors and error.
			return new ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper>( failedStepResults,
					FailedTestStepResultWrapper.class, "errors", "error" );
		}

		/**
		 * Nothing happens at the end of a project run; the list is kept until the next run starts.
		 */
		@Override
		public void afterRun(ProjectRunner runner, ProjectRunContext context)
		{
		}

		@Override
		public void afterTestSuite( ProjectRunner projectRunner, ProjectRunContext context,
				TestSuiteRunner testSuiteRunner )
		{
			// Pairs with beforeTestSuite, so this listener stays attached to a suite only while
			// that suite runs within the project run.
			testSuiteRunner.getTestSuite().removeTestSuiteRunListener( this );
		}

		@Override
		public void beforeRun(ProjectRunner runner, ProjectRunContext context)
		{
			// Both this list and the base class state are reset, so a new run does not mix with
			// the previous run's failures.
			failedStepResults.clear();
			clear();
		}

		@Override
		public void beforeTestSuite( ProjectRunner projectRunner, ProjectRunContext context, TestSuite testSuite )
		{
			// Attaching to each suite is what lets beforeTestCase and afterTestCase reach that
			// suite's test cases.
			testSuite.addTestSuiteRunListener( this );
		}

		@Override
		public void release()
		{
			// Removing the project listener before the base release stops further callbacks into
			// this sub-report.
			getModelItem().removeProjectRunListener( this );

			super.release();
		}

		@Override
		public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext)
		{
		}

		@Override
		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
		{
			// Only FAILED results are kept and every other status is ignored; for example, steps
			// that end OK, FAILED and FAILED add two entries.
			if( result.getStatus() == TestStepResult.TestStepStatus.FAILED )
			{
				failedStepResults.add( new FailedTestStepResultWrapper( result ) );
			}
		}

		@Override
		public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext)
		{
		}

		@Override
		public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext)
		{
		}

		@Override
		public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep)
		{
		}

		@Override
		public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext)
		{
		}

		@Override
		public void afterTestCase( TestSuiteRunner testSuiteRunner, TestSuiteRunContext context,
				TestCaseRunner testCaseRunner )
		{
			// Pairs with beforeTestCase, so afterStep fires only for test cases run within a suite
			// this listener is attached to.
			testCaseRunner.getTestCase().removeTestRunListener( this );
		}

		@Override
		public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext)
		{
		}

		@Override
		public void beforeTestCase( TestSuiteRunner testSuiteRunner, TestSuiteRunContext context, TestCase testCase )
		{
			// Attaching here makes afterStep receive each step result of this test case.
			testCase.addTestRunListener( this );
		}
	}

	public ProjectFailedTestStepsSubReportFactory()
	{
		super( "Failed TestSteps", "Contains details on failed TestSteps for last run of a Project",
				ID, ReportTypeConfig.PROJECT );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport report )
	{
		if( report.getModelItem() instanceof WsdlProject )
		{
			return new ProjectFailedTestStepsSubReport( ( WsdlProject ) report.getModelItem() );
		}

		// Model items that are not WsdlProject instances get null instead of a sub-report.
		return null;
	}
}
