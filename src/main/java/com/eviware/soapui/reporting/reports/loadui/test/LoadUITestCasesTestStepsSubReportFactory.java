/*
 * Creates the test step metrics subreport when the report being built is a load test report, and
 * returns null for any other report.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUITestCasesTestStepsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUITestSteps";

	public LoadUITestCasesTestStepsSubReportFactory()
	{
		super( "Test Step Metrics", "Contains the information about the test step metrics of a test case", ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport source )
	{
		// The report type decides, and the model item is then cast to a load test without a check
		// of its own.
		if( source instanceof LoadUITestReport )
		{
			return new LoadUITestCasesTestStepsSubReport( ( LoadUITestPro )source.getModelItem() );
		}
		else
		{
			return null;
		}
	}
}
