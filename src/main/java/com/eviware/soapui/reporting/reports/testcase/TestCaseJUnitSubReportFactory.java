/*
 * Builds a TestCase sub-report filled from a JUnitReportCollector that listens to the TestCase's
 * runs. The collector is an anonymous subclass that resets itself before each run, so
 * buildDataSource sees only the values from the latest run. It stays attached from construction
 * until release and is exposed through getJUnitCollector.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class TestCaseJUnitSubReportFactory extends AbstractSubReportFactory {
	public final static String ID = "TestCaseJUnitResults";

	public static class TestCaseJUnitSubReport extends AbstractJasperSubReport<TestCase> implements JUnitSubReport {
		private JUnitReportCollector junitCollector = new JUnitReportCollector() {
			@Override
			public void beforeRun(TestCaseRunner runner, TestCaseRunContext runContext) {
				// Resets before delegating, so the superclass's beforeRun handling works on a
				// collector emptied of the previous run.
				this.reset();
				super.beforeRun(runner, runContext);
			}
		};

		public TestCaseJUnitSubReport(TestCase tc) {
			super(tc, ID, false);

			tc.addTestRunListener(junitCollector);
		}

		@Override
		public JRDataSource buildDataSource(TestCase tc) {
			// Uses only the values of the collector's report map as beans.
			return new JRBeanCollectionDataSource(junitCollector.getReports().values());
		}

		@Override
		public void release() {
			// Detaching stops the collector from receiving runs after the report is released.
			getModelItem().removeTestRunListener(junitCollector);
			super.release();
		}

		@Override
		public JUnitReportCollector getJUnitCollector() {
			return junitCollector;
		}
	}

	public TestCaseJUnitSubReportFactory() {
		super("JUnit-Style TestCase Results", "Contains Results for last run of a TestCase", ID,
				ReportTypeConfig.TESTCASE);
	}

	@Override
	public SubReport buildSubReport(ModelItemReport report) {
		if (report.getModelItem() instanceof TestCase)
			return new TestCaseJUnitSubReport((TestCase) report.getModelItem());

		return null;
	}
}
