/*
 * Supplies the top test cases from a LoadUI test's report data to the shared notable test cases
 * sub-report, through the getExecutionNotables hook of the parent class.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;

import java.util.List;

public class LoadUITopTestCasesSubReport extends LoadUIExecutionNotablesSubReport
{
	public static final String ID = "LoadUITopTestCases";

	public LoadUITopTestCasesSubReport( LoadUITestPro modelItem )
	{
		super( modelItem, ID);
	}

	@Override
	protected List<LoadUINotableTestCaseData> getExecutionNotables( LoadUITestReportData testReportData )
	{
		// testReportData is dereferenced directly, so it must not be null when this hook is
		// called.
		return testReportData.getTopTestCases();
	}
}
