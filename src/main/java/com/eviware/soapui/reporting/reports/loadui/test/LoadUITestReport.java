/*
 * Report on a single load test: it passes the test to its base report and identifies itself by the
 * load test report type configuration.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.LoadUITestReportBase;

public class LoadUITestReport extends LoadUITestReportBase
{
	public LoadUITestReport( LoadUITestPro source )
	{
		super( source );
	}

	public ReportTypeConfig.Enum getReportType()
	{
		return ReportTypeConfig.LOADUITEST;
	}
}
