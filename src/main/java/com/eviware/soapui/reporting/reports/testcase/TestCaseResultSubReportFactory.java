/*
 * Collects summary metrics for the latest run of a WsdlTestCase and shows them as a metrics
 * sub-report. The sub-report listens to runs of its TestCase: beforeRun clears the counters and
 * records the start time, afterStep adds to step and assertion counts, and afterRun records the
 * end time. The seven metric providers in the "Result Metrics" group read those fields only when
 * asked for a value, so they show whatever state the last run left. release detaches the listener.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.Date;
import java.util.List;

/**
 * Factory for generating new SubReport containing Metrics for the execution of
 * latest TestRun.
 * 
 */
public class TestCaseResultSubReportFactory extends AbstractSubReportFactory {

	public final static String ID = "TestCaseMetrics";

	public TestCaseResultSubReportFactory() {
		// Unlike the other TestCase factories here, no ReportTypeConfig is passed to the
		// superclass.
		super("TestCase Result Metrics", "Contains Metrics for the last run of the TestCase", ID);
	}

	public SubReport buildSubReport(final ModelItemReport report) {
		// Requires a WsdlTestCase rather than any TestCase, matching the sub-report's generic
		// type.
		if (report.getModelItem() instanceof WsdlTestCase) {
			return new TestCaseResultMetricsSubReport((WsdlTestCase) report.getModelItem());
		}
		return null;
	}

	public static class TestCaseResultMetricsSubReport extends MetricsSubReportFactory.MetricsSubReport<WsdlTestCase> implements TestRunListener {
		/**
		 * Millisecond timestamps from System.currentTimeMillis; both are zero before the first
		 * run, and clear zeroes them again.
		 */
		private long startTime;
		private long endTime;
		private long stepCount;
		private long assertionCount;
		private long failedAssertionCount;
		private int failedStepCount;

		public TestCaseResultMetricsSubReport(final WsdlTestCase wtc) {
			super(wtc, ID);
			wtc.addTestRunListener(this);

			addMetric("Result Metrics", new AbstractMetricProvider("Start Time", "delay_step.png") {
				public String getMetricValue() {
					// Formats with Date.toString, so the text uses the default time zone and a
					// zero value shows the epoch.
					return new Date(startTime).toString();
				}
			});

			addMetric("Result Metrics", new AbstractMetricProvider("End Time", "delay_step.png") {
				public String getMetricValue() {
					return new Date(endTime).toString();
				}
			});

			addMetric("Result Metrics", new AbstractMetricProvider("Time Taken", "delay_step.png") {
				public String getMetricValue() {
					// Left-to-right evaluation subtracts first and then appends; a start of 1000
					// and an end of 3500 gives "2500 ms".
					return endTime - startTime + " ms";
				}
			});

			addMetric("Result Metrics", new AbstractMetricProvider("TestStep Count", ModelItemIconFactory
					.getIconPath(TestStep.class)) {
				public String getMetricValue() {
					return String.valueOf(stepCount);
				}
			});

			addMetric("Result Metrics", new AbstractMetricProvider("Failed TestStep Count", ModelItemIconFactory
					.getIconPath(TestStep.class)) {
				public String getMetricValue() {
					return String.valueOf(failedStepCount);
				}
			});

			addMetric("Result Metrics", new AbstractMetricProvider("Assertion Count", ModelItemIconFactory
					.getIconPath(TestAssertion.class)) {
				public String getMetricValue() {
					return String.valueOf(assertionCount);
				}
			});

			addMetric("Result Metrics", new AbstractMetricProvider("Failed Assertion Count", ModelItemIconFactory
					.getIconPath(TestAssertion.class)) {
				public String getMetricValue() {
					return String.valueOf(failedAssertionCount);
				}
			});
		}

		public void release() {
			getModelItem().removeTestRunListener(this);
			super.release();
		}

		/**
		 * Called from beforeRun; resets the superclass state, then every counter and both
		 * timestamps.
		 */
		public void clear() {
			super.clear();
			startTime = endTime = stepCount = failedAssertionCount = assertionCount = 0;
			failedStepCount = 0;
		}

		public void afterRun(TestCaseRunner runner, TestCaseRunContext runContext) {
			endTime = System.currentTimeMillis();
		}

		public void afterStep(TestCaseRunner runner, TestCaseRunContext runContext, TestStepResult result) {
			// Counts every step result, whatever its status.
			stepCount++;

			if (result.getStatus() == TestStepResult.TestStepStatus.FAILED)
				failedStepCount++;

			// Only Assertable steps add to the assertion counts; the total uses the step's current
			// assertion count.
			if (result.getTestStep() instanceof Assertable) {
				Assertable testStep = (Assertable) result.getTestStep();
				assertionCount += testStep.getAssertionCount();

				if (testStep instanceof AssertionTestStep) {
					// An AssertionTestStep adds its own failed count here, and its assertion list
					// is still scanned below.
					failedAssertionCount += ((AssertionTestStep) testStep).getNumberOfFailedAssertions();
				}

				// The double cast gives the list the TestAssertion element type without checking
				// each element.
				for (TestAssertion assertion : (List<TestAssertion>) (List) testStep.getAssertionList()) {
					if (assertion.getStatus() == Assertable.AssertionStatus.FAILED) {
						failedAssertionCount++;
					}
				}
			}
		}

		public void beforeRun(TestCaseRunner runner, TestCaseRunContext runContext) {
			// Clears before setting startTime, because clear zeroes it too.
			clear();
			startTime = System.currentTimeMillis();
		}

		public void beforeStep(TestCaseRunner runner, TestCaseRunContext runContext) {
		}

		@Override
		public void beforeStep(TestCaseRunner runner, TestCaseRunContext runContext, TestStep testStep) {
		}
	}
}
