/*
 * Offers a coverage sub-report for a whole project. The factory builds one only when the report's
 * model item is a WsdlProjectPro. When asked for data, the sub-report looks up the project's
 * coverage in ProjectCoverageRegistry by the project's current name and hands it to
 * CoverageReportBuilder. If no coverage is registered for that name, buildDataSource returns null.
 */
package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * ModelItemReportFactory that builds a Subreport containing the ProjectCoverage
 * Data for a WsdlProject
 */

public class ProjectCoverageSubReportFactory extends AbstractSubReportFactory {
	/**
	 * The factory constructor receives this value as its first and third argument, and the
	 * sub-report uses it as its id.
	 */
	public static final String ID = "ProjectCoverage";

	public static class ProjectCoverageSubReport extends AbstractExportableJasperSubReport<Project> {

		public ProjectCoverageSubReport(Project modelItem) {
			super(modelItem, ID, false);
		}

		public JRDataSource buildDataSource(Project modelItem) {
			// The lookup happens at data-build time, so coverage registered after the sub-report
			// was created is still found.
			ProjectCoverage coverage = ProjectCoverageRegistry.getProjectCoverage(modelItem.getName());
			if (coverage == null) {
				return null;
			}
			CoverageReportBuilder rb = new CoverageReportBuilder(coverage);
			return rb.getProjectCoverageData();
		}
	}

	public ProjectCoverageSubReportFactory() {
		super(ID, "Contains Project Coverage Data", ID);
	}

	public SubReport buildSubReport(ModelItemReport report) {
		// For any other model item type the factory returns null, so the report gets no project
		// coverage sub-report.
		if (report.getModelItem() instanceof WsdlProjectPro) {
			return new ProjectCoverageSubReport((WsdlProjectPro) report.getModelItem());
		}
		return null;
	}
}
