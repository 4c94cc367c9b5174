/*
 * Creates the load test statistics subreport for a report whose model item is a load test, and
 * returns null for any other model item so that no such subreport is produced.
 */
package com.eviware.soapui.reporting.reports.loadui.statistics;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIStatisticsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUIStatistics";

	public LoadUIStatisticsSubReportFactory()
	{
		super( "Load Test Statistics", "Contains the load test statistics", ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport source )
	{
		// The model item's type is checked here, not the report's type as in the test-level
		// factories.
		if( source.getModelItem() instanceof LoadUITestPro )
		{
			return new LoadUIStatisticsSubReport( ( LoadUITestPro )source.getModelItem() );
		}
		else
		{
			return null;
		}
	}
}
