/*
 * Creates the bottom test cases subreport only when the report being built is a load test report,
 * and returns null for any other report.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

/**
 * Sub-report factory for the bottom 5 test cases
 */

public class LoadUIBottomTestCasesSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUIBottomTestCases";

	public LoadUIBottomTestCasesSubReportFactory()
	{
		super( "Bottom 5 Test Cases", "Contains the information about the 5 test cases having the maximum time taken",
				ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport source )
	{
		// Only the report's type is tested; the model item is then cast to a load test without a
		// check of its own.
		if( source instanceof LoadUITestReport )
		{
			return new LoadUIBottomTestCasesSubReport( ( LoadUITestPro )source.getModelItem() );
		}
		else
		{
			return null;
		}
	}
}
