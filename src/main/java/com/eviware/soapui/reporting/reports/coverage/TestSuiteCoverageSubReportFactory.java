/*
 * Offers a coverage sub-report for a single test suite. The factory accepts reports whose model
 * item is a WsdlTestSuitePro and builds a sub-report keyed on the suite's project, with the suite
 * stored alongside. At data time the project's coverage is fetched from ProjectCoverageRegistry by
 * project name, and CoverageReportBuilder narrows it to the stored suite. If no coverage is
 * registered for the project, buildDataSource returns null and no coverage data is produced.
 */
package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * ModelItemReportFactory that builds a Subreport containing the TestSuiteCoverage
 * Data for a TestSuite
 */

public class TestSuiteCoverageSubReportFactory extends AbstractSubReportFactory {
	public static final String ID = "TestSuiteCoverage";

	public static class TestSuiteCoverageSubReport extends AbstractExportableJasperSubReport<Project> {

		/**
		 * The sub-report's model item is the project, so the suite that selects which coverage
		 * rows to produce is held separately.
		 */
		private TestSuite testSuite;
		
		public TestSuiteCoverageSubReport(Project modelItem, TestSuite testSuite) {
			super(modelItem, ID, false);
			this.testSuite = testSuite;
		}

		public JRDataSource buildDataSource(Project modelItem) {
			// The lookup uses the project's current name, matching how ProjectCoverageRegistry
			// stores entries.
			ProjectCoverage coverage = ProjectCoverageRegistry.getProjectCoverage(modelItem.getName());
			if (coverage == null) {
				return null;
			}
			CoverageReportBuilder rb = new CoverageReportBuilder(coverage);
			return rb.getTestSuiteCoverageData(testSuite);
		}
	}

	public TestSuiteCoverageSubReportFactory() {
		super("TestSuite Coverage", "Contains TestSuite Coverage Data", ID);
	}

	public SubReport buildSubReport(ModelItemReport report) {
		if (report.getModelItem() instanceof WsdlTestSuitePro) {
			// Coverage lives at project level, so the suite's project becomes the sub-report's
			// model item.
			Project project = ((TestSuite) report.getModelItem()).getProject();
			return new TestSuiteCoverageSubReport(project, (TestSuite) report.getModelItem());
		}
		// Other model item types yield no sub-report.
		return null;
	}
}
