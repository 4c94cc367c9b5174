/*
 * Creates the top test cases sub-report, but only for a LoadUITestReport, whose model item is cast
 * to LoadUITestPro.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUITopTestCasesSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUITopTestCases";
	
	public LoadUITopTestCasesSubReportFactory()
	{
		super("Top 5 Test Cases", "Contains the information about the 5 test cases having the minimum time taken", ID);
	}
	
	@Override
	public SubReport buildSubReport(ModelItemReport report)
	{
		if(report instanceof LoadUITestReport)
		{
			return new LoadUITopTestCasesSubReport((LoadUITestPro)report.getModelItem());
		}
		
		// Any other kind of report gets null instead of a sub-report.
		return null;
	}
}
