/*
 * Creates the load test overview subreport for any report whose model item is a load test, and
 * returns null otherwise.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUITestOverviewSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUITestOverview";

	public LoadUITestOverviewSubReportFactory()
	{
		super( "LoadUI NG Test Overview", "Contains the overview of a LoadUI NG test", ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport source )
	{
		// Unlike the other test-level factories, this tests the model item rather than the report,
		// so any report built on a load test qualifies, not only a load test report.
		if( source.getModelItem() instanceof LoadUITestPro )
		{
			return new LoadUITestOverviewSubReport( ( LoadUITestPro )source.getModelItem() );
		}
		else
		{
			return null;
		}
	}
}
