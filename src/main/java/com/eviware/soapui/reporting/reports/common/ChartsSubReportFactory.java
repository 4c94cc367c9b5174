/*
 * Registers the chart sub-report type and builds one only for model items that are LoadUITestPro
 * instances; for any other item buildSubReport returns null, so no chart sub-report is created for
 * it.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class ChartsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "Charts";

	public ChartsSubReportFactory()
	{
		super( "Chart", "Contains a chart", ChartsSubReport.ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof LoadUITestPro )
		{
			return new ChartsSubReport( modelItemReport.getModelItem() );
		}
		else
			return null;
	}
}
