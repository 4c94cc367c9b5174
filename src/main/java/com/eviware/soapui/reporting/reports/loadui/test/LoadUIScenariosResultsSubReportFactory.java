/*
 * Creates the scenario results subreport for a load test report, and returns null for any other
 * report so that subreport is skipped.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIScenariosResultsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUIScenariosResults";

	public LoadUIScenariosResultsSubReportFactory()
	{
		super( "Scenarios Results", "Contains the load test results of the scenarios", ID );
	}

	/**
	 * The report type is checked here, and the model item is then cast to a load test directly.
	 */
	public SubReport buildSubReport( ModelItemReport source )
	{
		if( source instanceof LoadUITestReport )
		{
			return new LoadUIScenariosResultsSubReport( ( LoadUITestPro )source.getModelItem() );
		}
		else
		{
			return null;
		}
	}
}
