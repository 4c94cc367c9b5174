/*
 * Creates the sub-report holding the latest results of a LoadUI NG test. It does so only for a
 * LoadUITestReport, casting that report's model item to LoadUITestPro and passing it to the new
 * sub-report.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUITestResultsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUITestResults";

	public LoadUITestResultsSubReportFactory()
	{
		super( "LoadUI NG Latest Test Results", "Contains the latest execution results of a LoadUI NG test", ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport report )
	{
		if( report instanceof LoadUITestReport )
		{
			return new LoadUITestResultsSubReport( ( LoadUITestPro )report.getModelItem() );
		}

		// Any other kind of report gets null instead of a sub-report.
		return null;
	}
}
