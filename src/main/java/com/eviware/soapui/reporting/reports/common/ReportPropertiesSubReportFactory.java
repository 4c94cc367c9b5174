/*
 * Builds a sub-report whose single data row is the ModelItemReport itself, so report fields read
 * properties of the report object rather than of its model item.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.Arrays;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ReportPropertiesSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ReportProperties";

	public ReportPropertiesSubReportFactory()
	{
		super( "Report Properties", "Exposes properties of the corresponding report class", ID );
	}

	@Override
	public ReportPropertiesSubReport buildSubReport( ModelItemReport modelItemReport )
	{
		return new ReportPropertiesSubReport( modelItemReport );
	}

	/**
	 * Declared as an inner class, so each instance is tied to the factory that built it.
	 */
	protected class ReportPropertiesSubReport extends AbstractJasperSubReport<ModelItem>
	{
		private final ModelItemReport report;

		protected ReportPropertiesSubReport( ModelItemReport report )
		{
			super( report.getModelItem(), ID, true );
			this.report = report;
		}

		@Override
		public JRDataSource buildDataSource( ModelItem modelItem )
		{
			// The stored report, not the modelItem argument, becomes the only record.
			return new JRBeanCollectionDataSource( Arrays.asList( report ) );
		}
	}
}
