/*
 * Creates the overview chart subreport when the report being built is a load test report, and
 * returns null for any other report.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIOverviewChartSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUIOverviewChart";

	public LoadUIOverviewChartSubReportFactory()
	{
		super( "Overview chart", "Contains the information from the Global Metrics chart", ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport source )
	{
		// The report's type decides; the model item is then cast to a load test without its own
		// check.
		if( source instanceof LoadUITestReport )
		{
			return new LoadUIOverviewChartSubReport( ( LoadUITestPro )source.getModelItem() );
		}
		else
		{
			return null;
		}
	}
}
