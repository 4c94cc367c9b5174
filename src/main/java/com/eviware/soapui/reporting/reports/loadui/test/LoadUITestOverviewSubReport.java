/*
 * Reuses the generic metrics subreport for a load test, fixing its identifier to the class's ID;
 * all behaviour comes from that superclass.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;

public class LoadUITestOverviewSubReport extends MetricsSubReportFactory.MetricsSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUITestOverview";

	public LoadUITestOverviewSubReport( LoadUITestPro source )
	{
		super( source, ID );
	}
}
