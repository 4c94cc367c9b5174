/*
 * Builds a TestCase sub-report listing the project requirements linked to that TestCase. Each time
 * the data source is built, it walks every requirement of the TestCase's project and every
 * TestCase linked to each one, adding a RequirementWrapper when the linked TestCase equals this
 * one. The project is cast to WsdlProjectPro, so the TestCase must belong to such a project.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.project.RequirementWrapper;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class TestCaseRequirementsSubReportFactory extends AbstractSubReportFactory {
	public final static String ID = "TestCaseRequirements";

	public static class TestCaseRequirementsSubReport extends AbstractJasperSubReport<TestCase> {

		public TestCaseRequirementsSubReport(TestCase tc) {
			super(tc, ID, false);
		}

		@Override
		public JRDataSource buildDataSource(TestCase tc) {
			List list = new ArrayList();
			WsdlProjectPro proj = (WsdlProjectPro) tc.getTestSuite().getProject();
			List<WsdlRequirement> reqlist = proj.getRequirements().getRequirementsList();
			for (WsdlRequirement requirement : reqlist) {
				// A requirement is added once per matching link, so a requirement that links this
				// TestCase twice gives two rows.
				for (int i = 0; i < requirement.getTestCaseCount(); i++) {
					if (tc.equals(requirement.getTestCaseAt(i))) {
						list.add(new RequirementWrapper(requirement, null));
					}
				}
			}
			// "requirements" and "requirement" name the collection and each item for export.
			return new ExportableJRBeanCollectionDataSource( list, RequirementWrapper.class, "requirements",
					"requirement");
		}
	}

	public TestCaseRequirementsSubReportFactory() {
		super("TestCase Requirements", "Contains Requirements for TestCase", ID, ReportTypeConfig.TESTCASE);
	}

	@Override
	public SubReport buildSubReport(ModelItemReport report) {
		if (report.getModelItem() instanceof TestCase)
			return new TestCaseRequirementsSubReport((TestCase) report.getModelItem());

		return null;
	}
}
