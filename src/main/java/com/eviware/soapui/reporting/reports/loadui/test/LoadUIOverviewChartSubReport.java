/*
 * Feeds the overview chart from a load test's report data into the shared charts subreport:
 * buildDataSource replaces the chart list with that single chart, then lets the superclass build
 * the data source from it.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.reports.common.ChartsSubReport;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Subreport that displays information from the Global Metrics Chart
 */

public class LoadUIOverviewChartSubReport extends ChartsSubReport
{
	public static final String ID = "LoadUIOverviewChart";

	/**
	 * Kept with its specific type because buildDataSource receives only a generic model item.
	 */
	private LoadUITestPro testPro;

	public LoadUIOverviewChartSubReport( LoadUITestPro source )
	{
		super( source );

		testPro = source;
	}

	@Override
	public String getNameInReport()
	{
		return ID;
	}

	@Override
	public JRDataSource buildDataSource( ModelItem source )
	{
		if( testPro.getTestReportData() != null )
		{
			// Clearing before adding keeps a rebuild to one chart; without report data, charts
			// from earlier calls stay.
			clearCharts();

			addChart( testPro.getTestReportData().getOverviewChart() );
		}

		return super.buildDataSource( source );
	}
}
