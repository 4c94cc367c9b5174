/*
 * Offers a coverage sub-report for a single test case. The factory accepts reports whose model
 * item is a WsdlTestCasePro and walks up through the test suite to the owning project. It builds a
 * sub-report whose model item is that project and keeps the test case alongside it. At data time
 * the project's coverage is fetched from ProjectCoverageRegistry by name, and
 * CoverageReportBuilder narrows it to the stored test case. With no registered coverage the data
 * source is null.
 */
package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * ModelItemReportFactory that builds a Subreport containing the TestCaseCoverage
 * Data for a TestCase
 */

public class TestCaseCoverageSubReportFactory extends AbstractSubReportFactory {
	public static final String ID = "TestCaseCoverage";

	public static class TestCaseCoverageSubReport extends AbstractExportableJasperSubReport<Project> {

		/**
		 * The sub-report's model item is the project, so the test case used to filter the coverage
		 * has to be kept here.
		 */
		private TestCase testCase;
		
		public TestCaseCoverageSubReport(Project modelItem, TestCase testCase) {
			super(modelItem, ID, false);
			this.testCase = testCase;
		}

		public JRDataSource buildDataSource(Project modelItem) {
			// Coverage is registered per project name, so the project rather than the test case is
			// the lookup key.
			ProjectCoverage coverage = ProjectCoverageRegistry.getProjectCoverage(modelItem.getName());
			if (coverage == null) {
				return null;
			}
			CoverageReportBuilder rb = new CoverageReportBuilder(coverage);
			return rb.getTestCaseCoverageData(testCase);
		}
	}

	public TestCaseCoverageSubReportFactory() {
		super("TestCase Coverage", "Contains TestCase Coverage Data", ID);
	}

	public SubReport buildSubReport(ModelItemReport report) {
		if (report.getModelItem() instanceof WsdlTestCasePro) {
			// The project is taken from the test case's suite because the registry holds coverage
			// per project.
			Project project = ((TestCase) report.getModelItem()).getTestSuite().getProject();
			return new TestCaseCoverageSubReport(project, (TestCase) report.getModelItem());
		}
		// Other model item types yield no sub-report.
		return null;
	}
}
