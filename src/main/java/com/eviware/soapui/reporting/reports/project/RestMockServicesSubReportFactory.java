/*
 * Lists the REST mock services of any Project as rows of a Jasper sub-report. The factory builds a
 * sub-report only when the report's model item is a Project, and the sub-report wraps the
 * project's REST mock service list in a bean collection data source. The class is marked
 * deprecated.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * SubReportFactory for RestMockServices in Project
 */
@Deprecated
public class RestMockServicesSubReportFactory extends AbstractSubReportFactory
{
	/**
	 * Identifier shared by the factory and each sub-report it builds.
	 */
	public static final String ID = "ProjectRESTMockServices";

	public RestMockServicesSubReportFactory()
	{
		super( "REST Virts", "Contains REST Virts in Project", ID, ReportTypeConfig.PROJECT );
	}

	public SubReport buildSubReport( ModelItemReport report )
	{
		// Accepts any Project, not only a WsdlProject. Any other model item gives null.
		if( report.getModelItem() instanceof Project )
		{
			return new MockServicesSubReport( ( Project )report.getModelItem() );
		}

		return null;
	}

	/**
	 * SubReport for RestMockServices in Project
	 */

	public static class MockServicesSubReport extends AbstractJasperSubReport<Project>
	{

		public MockServicesSubReport( Project project )
		{
			super( project, ID, false );
		}

		public JRDataSource buildDataSource( Project project )
		{
			// Each row is one bean from the project's REST mock service list, in the order that
			// list gives.
			return new JRBeanCollectionDataSource( project.getRestMockServiceList() );
		}
	}
}
