/*
 * Builds a TestCase sub-report whose rows are the TestCase's load tests, read from the TestCase
 * each time the data source is built. The factory returns the sub-report only for TestCase model
 * items and null for anything else.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestsSubReportFactory extends AbstractSubReportFactory {
	public final static String ID = "TestCaseLoadTests";

	public static class LoadTestsSubReport extends AbstractExportableJasperSubReport<TestCase> {
		public LoadTestsSubReport(TestCase tc) {
			super(tc, ID, false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public JRDataSource buildDataSource(TestCase tc) {
			// Uses the report name from getNameInReport as the collection element name and
			// "loadTest" for each item; the raw constructor call is why unchecked warnings are
			// suppressed.
			return new ExportableJRBeanCollectionDataSource(tc.getLoadTestList(), LoadTest.class, getNameInReport(),
					"loadTest");
		}
	}

	public LoadTestsSubReportFactory() {
		super("Load Tests", "Contains Load Tests in TestCase", ID, ReportTypeConfig.TESTCASE);
	}

	@Override
	public SubReport buildSubReport(ModelItemReport report) {
		if (report.getModelItem() instanceof TestCase)
			return new LoadTestsSubReport((TestCase) report.getModelItem());

		return null;
	}
}
