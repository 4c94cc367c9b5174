/*
 * Builds a project sub-report that lists the project's requirements, each wrapped together with
 * the project's test suite results sub-report. It keeps the whole ModelItemReport rather than just
 * the model item. That way, when data is built, it can look up the sub-report named
 * ProjectTestSuiteResults and pass it into every RequirementWrapper. The rows go to an exportable
 * data source under the names requirements and requirement.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class ProjectRequirementsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ProjectRequirements";

	public static class ProjectRequirementsSubReport extends AbstractJasperSubReport<WsdlProjectPro>
	{
		/**
		 * Kept so that buildDataSource can look up other sub-reports of the same report when the
		 * data is built, not at construction.
		 */
		private final ModelItemReport report;

		public ProjectRequirementsSubReport(ModelItemReport reportws  )
		{
			// The cast requires the report's model item to be a WsdlProjectPro; the factory checks
			// this before calling the constructor.
			super((WsdlProjectPro) reportws.getModelItem(), ID, false );
            this.report = reportws;
		}

		@Override
		public JRDataSource buildDataSource(WsdlProjectPro modelItem)
		{
            List<RequirementWrapper> dataSourceList = new ArrayList<>();
            // The lookup runs on every build; if it returns null, the cast still succeeds and
            // every wrapper receives null.
            ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport testSuiteResultsSubReport = (ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport )report.getSubReportByName("ProjectTestSuiteResults");
			// One wrapper is made per requirement, in list order; an empty requirements list gives
			// a data source with no rows.
			for( WsdlRequirement requirement : modelItem.getRequirements().getRequirementsList() )
			{
                dataSourceList.add( new RequirementWrapper(requirement, testSuiteResultsSubReport));
			}

			return new ExportableJRBeanCollectionDataSource<RequirementWrapper>(
                    dataSourceList, RequirementWrapper.class, "requirements", "requirement");
		}
	}

	public ProjectRequirementsSubReportFactory()
	{
		super( "Project Requirements", "Contains Requirements in the Project", ID, ReportTypeConfig.PROJECT );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport report )
	{
		if( report.getModelItem() instanceof WsdlProjectPro)
		{
			// The whole report is passed, not just its model item, so that the sub-report lookup
			// in buildDataSource can work.
			return new ProjectRequirementsSubReport( report );
		}

		return null;
	}
}
