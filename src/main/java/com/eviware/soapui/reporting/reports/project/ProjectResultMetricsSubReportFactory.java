/*
 * Collects run metrics for a project by listening to its runs and shows them as labelled metric
 * values. The factory builds the sub-report only for a WsdlProject, and the sub-report registers
 * itself as a project run listener. As each suite and then each test case starts, it attaches
 * itself as a listener to that suite or case, and it detaches when that suite or case finishes.
 * This nesting lets one object receive suite, case and step events without staying attached to
 * items that are not running. Its counters and start and end times are shared with the metric
 * providers, which read them only when a metric value is asked for.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestAssertion;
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
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.support.MessageSupport;

import java.util.Date;
import java.util.List;

/**
 * SubReportFactory for ResultMetrics in Project
 */
public class ProjectResultMetricsSubReportFactory extends AbstractSubReportFactory
{
	/**
	 * Identifier passed to the superclass and to each sub-report, tying the sub-report to this
	 * factory.
	 */
	public final static String ID = "ProjectResultMetrics";

	private static final MessageSupport messages = MessageSupport
			.getMessages( ProjectResultMetricsSubReportFactory.class );

	public ProjectResultMetricsSubReportFactory()
	{
		super( messages.get( "ProjectResultMetricsSubReportFactory.Name" ),
				messages.get( "ProjectResultMetricsSubReportFactory.Description" ), ID );
	}

	/**
	 * Gives null for any model item that is not a WsdlProject, so callers must handle a missing
	 * sub-report.
	 */
	public ProjectResultMetricsSubReport buildSubReport( ModelItemReport report )
	{
		if( report.getModelItem() instanceof WsdlProject )
		{
			return new ProjectResultMetricsSubReport( ( WsdlProject )report.getModelItem() );
		}

		return null;
	}

	/**
	 * SubReport for ProjectResultMetrics in a Project
	 */

	public static class ProjectResultMetricsSubReport extends MetricsSubReportFactory.MetricsSubReport<WsdlProject> implements ProjectRunListener,
			TestRunListener, TestSuiteRunListener
	{
		private final static MessageSupport messages = MessageSupport
				.getMessages( ProjectResultMetricsSubReport.class );
		private final static String resultMetricsCategory = messages
				.get( "ProjectResultMetricsSubReport.ResultMetricsCategory" );

		/**
		 * Epoch milliseconds set by beforeRun and afterRun. The metrics below turn them into dates
		 * and a duration.
		 */
		private long startTime;
		private long endTime;
		/**
		 * Totals gathered during one project run. They are reset in beforeRun and clear, and
		 * incremented by the suite, case and step callbacks.
		 */
		private long testSuiteCount, testCaseCount;
		private long testStepCount, assertionCount;
		private long failedAssertionCount;
		private int failedTestStepCount, failedTestCaseCount;
		private final static String delayStepIconPath = "delay_step.png";

		public ProjectResultMetricsSubReport( WsdlProject project )
		{
			super( project, ID );
			// Registers for project run events from construction on. Only release removes this
			// registration.
			project.addProjectRunListener( this );

			// Each provider reads the outer fields when its value is asked for, so the shown value
			// reflects the latest callback rather than the moment of construction.
			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.StartTime" ), delayStepIconPath )
			{
				public String getMetricValue()
				{
					return new Date( startTime ).toString();
				}
			} );

			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.EndTime" ), delayStepIconPath )
			{
				public String getMetricValue()
				{
					return new Date( endTime ).toString();
				}
			} );

			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.TimeTaken" ), delayStepIconPath )
			{
				public String getMetricValue()
				{
					// The duration is endTime minus startTime. For example, a start of 1000 and an
					// end of 1450 shows "450 ms". Until afterRun fires, endTime still holds the
					// previous run's value, or 0 after clear.
					return String.valueOf( endTime - startTime ) + " ms";
				}
			} );

			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.TestSuiteCount" ), ModelItemIconFactory
					.getIconPath( TestSuite.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( testSuiteCount );
				}
			} );

			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.TestCaseCount" ), ModelItemIconFactory.getIconPath(
					TestCase.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( testCaseCount );
				}
			} );

			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.FailedTestCaseCount" ), ModelItemIconFactory
					.getIconPath( TestCase.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( failedTestCaseCount );
				}
			} );

			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.TestStepCount" ), ModelItemIconFactory.getIconPath(
					TestStep.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( testStepCount );
				}
			} );

			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.FailedTestStepCount" ), ModelItemIconFactory
					.getIconPath( TestStep.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( failedTestStepCount );
				}
			} );

			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.AssertionCount" ), ModelItemIconFactory
					.getIconPath( TestAssertion.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( assertionCount );
				}
			} );

			addMetric( resultMetricsCategory, new AbstractMetricProvider( messages
					.get( "ProjectResultMetricsSubReport.Metric.FailedAssertionCount" ), ModelItemIconFactory
					.getIconPath( TestAssertion.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( failedAssertionCount );
				}
			} );
		}

		public void clear()
		{
			super.clear();
			// Zeroes the times as well as every counter. beforeRun leaves endTime alone.
			startTime = endTime = 0;
			testStepCount = testCaseCount = testSuiteCount = 0;
			failedAssertionCount = assertionCount = 0;
			failedTestStepCount = failedTestCaseCount = 0;
		}

		public void afterRun( ProjectRunner projectRunner, ProjectRunContext projectRunContext )
		{
			// Marks the end of the whole project run, which the end time and time-taken metrics
			// read.
			endTime = System.currentTimeMillis();
		}

		public void afterTestSuite( ProjectRunner projectRunner, ProjectRunContext projectRunContext,
				TestSuiteRunner testSuiteRunner )
		{
			// Counts each suite when it finishes, whatever its result.
			testSuiteCount++;

			WsdlTestSuite testSuite = ( WsdlTestSuite )testSuiteRunner.getTestRunnable();
			// Undoes the registration made in beforeTestSuite, so the suite stops sending events
			// once its run is over.
			testSuite.removeTestSuiteRunListener( this );
		}

		public void beforeRun( ProjectRunner projectRunner, ProjectRunContext projectRunContext )
		{
			// Starts a new run. The counters restart at zero, so each set of totals covers only
			// the current project run.
			startTime = System.currentTimeMillis();
			testStepCount = testCaseCount = testSuiteCount = 0;
			failedAssertionCount = assertionCount = 0;
			failedTestStepCount = failedTestCaseCount = 0;
		}

		public void beforeTestSuite( ProjectRunner projectRunner, ProjectRunContext projectRunContext, TestSuite testSuite )
		{
			WsdlTestSuite wsdlTestSuite = ( WsdlTestSuite )testSuite;
			// Attaches to the suite only while it runs, so afterTestCase and beforeTestCase are
			// received. The cast assumes every suite passed in is a WsdlTestSuite.
			wsdlTestSuite.addTestSuiteRunListener( this );
		}

		public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext testRunContext )
		{
		}

		public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext,
				TestCaseRunner testCaseRunner )
		{
			// Detaches from the finished case, which was attached in beforeTestCase. Then it
			// counts the case, and counts it as failed when the runner status is FAILED.
			testCaseRunner.getTestCase().removeTestRunListener( this );

			testCaseCount++;
			if( testCaseRunner.getStatus() == TestRunner.Status.FAILED )
				failedTestCaseCount++;
		}

		public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext testRunContext )
		{
		}

		public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase )
		{
			// Attaching here is what routes afterStep events of this case to the step and
			// assertion counters.
			testCase.addTestRunListener( this );
		}

		public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
		{
			// Every step result counts once. A step that runs twice counts twice.
			testStepCount++;
			if( result.getStatus() == TestStepResult.TestStepStatus.FAILED )
				failedTestStepCount++;

			// Only steps that carry assertions add to the assertion totals. Each adds its whole
			// assertion count, and each assertion whose status is FAILED at this moment adds to
			// the failed count.
			if( result.getTestStep() instanceof Assertable )
			{
				Assertable assertable = ( Assertable )result.getTestStep();
				assertionCount += assertable.getAssertionCount();

				// The raw List cast lets the element type be treated as TestAssertion so the loop
				// can read each status.
				for( TestAssertion assertion : ( List<TestAssertion> )( List )assertable.getAssertionList() )
				{
					if( assertion.getStatus() == Assertable.AssertionStatus.FAILED )
						failedAssertionCount++;
				}
			}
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

		@Override
		public void release()
		{
			// Detaches from the project before the superclass releases its own state, so no
			// further run events update this object.
			getModelItem().removeProjectRunListener( this );
			super.release();
		}
	}
}
