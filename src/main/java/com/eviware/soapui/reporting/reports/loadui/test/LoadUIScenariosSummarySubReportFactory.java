/*
 * Creates the scenario execution results subreport, which lists the scenario summaries, when the
 * report being built is a load test report; any other report gets null.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIScenariosSummarySubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUIScenariosSummary";

	public LoadUIScenariosSummarySubReportFactory()
	{
		super( "Scenario Execution Results", "Contains the information about the execution results of load test scenarios",
				ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport source )
	{
		// Only the report's type is tested; the model item is cast to a load test as is.
		if( source instanceof LoadUITestReport )
		{
			return new LoadUIScenariosSummarySubReport( ( LoadUITestPro )source.getModelItem() );
		}
		else
		{
			return null;
		}
	}
}
