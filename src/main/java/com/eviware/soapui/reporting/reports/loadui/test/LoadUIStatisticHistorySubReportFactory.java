/*
 * Creates the statistic history subreport when the report being built is a load test report, and
 * otherwise returns null so no such subreport is added.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIStatisticHistorySubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUIStatisticHistory";

	public LoadUIStatisticHistorySubReportFactory()
	{
		super( "Statistic History", "Contains the information about the test step metrics", ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport source )
	{
		// The model item is cast to a load test without being checked separately.
		if( source instanceof LoadUITestReport )
		{
			return new LoadUIStatisticHistorySubReport( ( LoadUITestPro )source.getModelItem() );
		}
		else
		{
			return null;
		}
	}
}
