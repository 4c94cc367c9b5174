/*
 * Builds a metrics subreport that records counts and timing of the latest run of a WSDL test
 * suite. The subreport registers itself as a suite-run listener when it is created. It also
 * attaches to each test case as a test-run listener while that case runs. Suite callbacks reset
 * the counters and stamp the start and end times, while case and step callbacks increment the
 * counters. The anonymous metric providers read the fields only when asked, so the report shows
 * whatever the last run left behind. release detaches the suite listener.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.Date;
import java.util.List;

public class TestSuiteResultSubReportFactory extends AbstractSubReportFactory
{
	/**
	 * Identifier passed both to the factory's super constructor and to every subreport it builds.
	 */
	public static final String ID = "TestSuiteMetrics";

	public TestSuiteResultSubReportFactory()
	{
		super( "TestSuite Result Metrics", "Contains Metrics for the last run of the TestSuite", ID );
	}

	public SubReport buildSubReport( ModelItemReport report )
	{
		// Any other kind of model item yields null, so this factory contributes no subreport for
		// it.
		if( report.getModelItem() instanceof WsdlTestSuite )
			return new TestSuiteResultMetricsSubReport( ( WsdlTestSuite )report.getModelItem() );

		return null;
	}

	/**
	 * One object serves as both suite-level and test-case-level listener, so all callbacks update
	 * the same counters.
	 */
	public static class TestSuiteResultMetricsSubReport extends MetricsSubReportFactory.MetricsSubReport<WsdlTestSuite> implements TestRunListener, TestSuiteRunListener
	{
		/**
		 * Timestamps are wall-clock milliseconds from System.currentTimeMillis; the counters grow
		 * during a run and are read by the providers below.
		 */
		private long startTime;
		private long endTime;
		private long testCaseCount;
		private long testStepCount;
		private long assertionCount;
		private long failedAssertionCount;
		private int failedTestStepCount;
		private int failedTestCaseCount;

		public TestSuiteResultMetricsSubReport( WsdlTestSuite testSuite )
		{
			super( testSuite, ID );

			// Registering at construction means every suite run from now until release updates
			// these counters.
			testSuite.addTestSuiteRunListener( this );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Start Time", "delay_step.png" )
			{
				public String getMetricValue()
				{
					return new Date( startTime ).toString();
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "End Time", "delay_step.png" )
			{
				public String getMetricValue()
				{
					return new Date( endTime ).toString();
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Time Taken", "delay_step.png" )
			{
				public String getMetricValue()
				{
					// Computed at read time: for example, a start of 1000 and an end of 1450 give
					// "450 ms", and with no run yet both are 0, giving "0 ms".
					return endTime - startTime + " ms";
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "TestCase Count", ModelItemIconFactory.getIconPath( TestCase.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( testCaseCount );
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Failed TestCase Count", ModelItemIconFactory.getIconPath( TestCase.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( failedTestCaseCount );
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "TestStep Count", ModelItemIconFactory.getIconPath( TestStep.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( testStepCount );
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Failed TestStep Count", ModelItemIconFactory.getIconPath( TestStep.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( failedTestStepCount );
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Assertion Count", ModelItemIconFactory.getIconPath( TestAssertion.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( assertionCount );
				}
			} );
			
			addMetric( "Result Metrics", new AbstractMetricProvider( "Failed Assertion Count", ModelItemIconFactory.getIconPath( TestAssertion.class ) )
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

			// Chained assignment zeroes every field, both timestamps included, whereas beforeRun
			// sets startTime to the current time.
			startTime = endTime = testStepCount = testCaseCount = failedAssertionCount = assertionCount = failedTestStepCount = failedTestCaseCount = 0;
		}

		public void release()
		{
			// Only the suite listener is removed here; per-case listeners are removed in
			// afterTestCase.
			getModelItem().removeTestSuiteRunListener( this );
			super.release();
		}

		public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext testRunContext )
		{
			endTime = System.currentTimeMillis();
		}

		public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext testRunContext,
				TestCaseRunner testRunner1 )
		{
			// Undoes the registration made in beforeTestCase, so this listener stays attached to a
			// case only while that case runs.
			testRunner1.getTestCase().removeTestRunListener( this );
			
			testCaseCount++ ;
			// Only FAILED counts as a failure; a case ending in any other status is counted but
			// not marked failed.
			if( testRunner1.getStatus()  == TestRunner.Status.FAILED )
				failedTestCaseCount++ ;
		}

		public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext testRunContext )
		{
			// Counters are zeroed at the start of each suite run, so the metrics describe the
			// latest run rather than a running total.
			testCaseCount = testStepCount = assertionCount = failedAssertionCount = 0;
			failedTestStepCount = failedTestCaseCount = 0;
			startTime = System.currentTimeMillis();
		}

		public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext testRunContext, TestCase testCase )
		{
			// Attaching here is what routes the step results of this case into afterStep.
			testCase.addTestRunListener( this );
		}

		/**
		 * The test-case-level run and pre-step callbacks do nothing; timing comes from the
		 * suite-level beforeRun and afterRun.
		 */
		public void afterRun( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
		{
		}

		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext testRunContext,
				TestStepResult testStepResult )
		{
			testStepCount++ ;
			if( testStepResult.getStatus() == TestStepResult.TestStepStatus.FAILED )
				failedTestStepCount++ ;

			// Only Assertable steps add to the assertion counts; for example, a step with 3
			// assertions, 1 of them FAILED, adds 3 and 1.
			if( testStepResult.getTestStep() instanceof Assertable )
			{
				Assertable assertable = ( Assertable )testStepResult.getTestStep();

				assertionCount += assertable.getAssertionCount();
				// The cast through the raw List lets the returned list be iterated as
				// TestAssertion without a compile-time check.
				List<TestAssertion> assertions = ( List<TestAssertion> )( List )assertable.getAssertionList();
				for( TestAssertion assertion : assertions )
				{
					if( assertion.getStatus() == Assertable.AssertionStatus.FAILED )
						failedAssertionCount++ ;
				}
			}

		}

		public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
		{
		}

		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
		{
		}

		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
		{
		}
	}
}
