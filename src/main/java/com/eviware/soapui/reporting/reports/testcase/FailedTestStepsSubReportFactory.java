/*
 * Builds a TestCase sub-report listing the steps that failed in the latest run. The sub-report
 * registers itself as a run listener on its TestCase when constructed. beforeRun empties the list,
 * afterStep wraps each result whose status is FAILED, and buildDataSource hands the current list
 * to an exportable bean data source with "errors" and "error" as element names. release detaches
 * the listener.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class FailedTestStepsSubReportFactory extends AbstractSubReportFactory {
	public final static String ID = "FailedTestSteps";

	public static class FailedTestStepsSubReport extends AbstractExportableJasperSubReport<TestCase> implements
			TestRunListener {
		/**
		 * Shared between the listener callbacks and buildDataSource; because beforeRun clears it,
		 * it holds only the failures of the run in progress or the last one.
		 */
		List<FailedTestStepResultWrapper> failedSteps = new ArrayList<FailedTestStepResultWrapper>();

		public FailedTestStepsSubReport(TestCase tc) {
			super(tc, ID, false);
			// Registering here means failures are collected only for runs started after the
			// sub-report exists.
			tc.addTestRunListener(this);
		}

		@Override
		public JRDataSource buildDataSource(TestCase tc) {
			return new ExportableJRBeanCollectionDataSource<>(failedSteps, FailedTestStepResultWrapper.class, "errors",
					"error");
		}

		@Override
		public void afterRun(TestCaseRunner runner, TestCaseRunContext context) {
		}

		@Override
		public void afterStep(TestCaseRunner runner, TestCaseRunContext context, TestStepResult result) {
			if (result.getStatus() == TestStepResult.TestStepStatus.FAILED) {
				failedSteps.add(new FailedTestStepResultWrapper(result));
			}
		}

		@Override
		public void beforeRun(TestCaseRunner runner, TestCaseRunContext context) {
			// Without this clear, failures from earlier runs would accumulate in the report.
			failedSteps.clear();
		}

		@Override
		public void beforeStep(TestCaseRunner runner, TestCaseRunContext context, TestStep testStep) {
		}

		/**
		 * Returns the live list, not a copy, so callers see later additions and clears.
		 */
		public List<FailedTestStepResultWrapper> getResult() {
			return failedSteps;
		}

		@Override
		public void release() {
			// Detaches before the superclass release so no further run callbacks reach a released
			// report.
			getModelItem().removeTestRunListener(this);
			super.release();
		}

		@Override
		public void beforeStep(TestCaseRunner runner, TestCaseRunContext context) {

		}
	}

	public FailedTestStepsSubReportFactory() {
		super("Failed TestSteps", "Contains details on failed TestSteps for last run of a TestCase", ID,
				ReportTypeConfig.TESTCASE);
	}

	@Override
	public SubReport buildSubReport(ModelItemReport report) {
		// Any other model item yields null rather than a sub-report.
		if (report.getModelItem() instanceof TestCase)
			return new FailedTestStepsSubReport((TestCase) report.getModelItem());

		return null;
	}
}
