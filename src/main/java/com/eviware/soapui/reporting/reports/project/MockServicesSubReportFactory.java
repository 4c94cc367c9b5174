/*
 * Deprecated variant of the project virts sub-report. It lists only the project's mock service
 * list, with each mock service as one bean in a JasperReports collection data source.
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

@Deprecated
public class MockServicesSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ProjectMockServices";
	
	/**
	 * Sub-report with one row per entry of the project's mock service list.
	 */
	public static class MockServicesSubReport extends AbstractJasperSubReport<Project>
	{
		public MockServicesSubReport( Project modelItem)
		{
			super( modelItem, ID, false);
		}

		@Override
		public JRDataSource buildDataSource( Project modelItem )
		{
			// Rest and custom mock services are not included here, unlike in
			// AllMockServicesSubReportFactory.
			return new JRBeanCollectionDataSource(modelItem.getMockServiceList()); 
		}
	}

	public MockServicesSubReportFactory()
	{
		super( "Virts", "Contains SOAP Virts in Project", ID, ReportTypeConfig.PROJECT );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport report )
	{
		if( report.getModelItem() instanceof Project )
		{
			return new MockServicesSubReport( ( Project ) report.getModelItem() );
		}

		// Model items that are not projects get null instead of a sub-report.
		return null;
	}
}
