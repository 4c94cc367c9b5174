/*
 * Creates the test step history sub-report, but only for a LoadUITestReport, whose model item is
 * cast to LoadUITestPro.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUITestStepsHistorySubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUITestStepsHistory";

	public LoadUITestStepsHistorySubReportFactory()
	{
		super( "Test Step History", "Contains the information about the test step metrics", ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport report )
	{
		if( report instanceof LoadUITestReport )
		{
			return new LoadUITestStepsHistorySubReport( ( LoadUITestPro ) report.getModelItem() );
		}

		// Any other kind of report gets null instead of a sub-report.
		return null;
	}
}
