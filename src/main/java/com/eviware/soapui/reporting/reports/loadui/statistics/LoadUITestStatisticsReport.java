/*
 * Report on a load test's statistics: the constructor passes the test to the base report, and
 * getReportType names the matching report type configuration.
 */
package com.eviware.soapui.reporting.reports.loadui.statistics;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.LoadUIReportBase;

public class LoadUITestStatisticsReport extends LoadUIReportBase
{
	public LoadUITestStatisticsReport( LoadUITestPro source )
	{
		super( source );
	}

	@Override
	public ReportTypeConfig.Enum getReportType()
	{
		return ReportTypeConfig.LOADUITESTSTATISTICS;
	}
}
