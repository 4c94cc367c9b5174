/*
 * Picks the bottom test cases for the shared notables subreport, which builds the data source and
 * only calls getExecutionNotables to choose which list from the report data to show.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;

import java.util.List;

/**
 * Subreport for displaying the bottom 5 test cases
 */

public class LoadUIBottomTestCasesSubReport extends LoadUIExecutionNotablesSubReport
{
	public static final String ID = "LoadUIBottomTestCases";

	public LoadUIBottomTestCasesSubReport( LoadUITestPro source )
	{
		super( source, ID );
	}

	@Override
	protected List<LoadUINotableTestCaseData> getExecutionNotables( LoadUITestReportData reportData )
	{
		// The list is used as the report data returns it; no sorting or trimming is done here.
		return reportData.getBottomTestCases();
	}
}
