/*
 * Wraps one statistic's metric table as a table data source and picks a sub-report layout by the
 * table's column count. The statistic name is the name argument, which also names the data source.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.LoadUITableDataSource;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIStatisticHistoryData;

import javax.swing.table.TableModel;

public class LoadUIStatisticHistoryWrapper
{
	private String statisticName;

	private String subreportName;
	private ExportableJRTableModelDataSource statisticMetricsDataSource;

	public LoadUIStatisticHistoryWrapper( LoadUIStatisticHistoryData statisticData, String name )
	{
		statisticName = name;
		TableModel statisticMetrics = statisticData.getStatisticMetrics();
		statisticMetricsDataSource = new LoadUITableDataSource( statisticMetrics, name );

		// Up to 4 columns uses the 4-column layout, 5 to 7 the 7-column one, and 8 or more the
		// 10-column one, e.g. 6 columns gives LoadUIStatisticTable7Report.
		if( statisticMetrics.getColumnCount() <= 4 )
		{
			subreportName = "subreport:LoadUIStatisticTable4Report";
		}
		else if( statisticMetrics.getColumnCount() <= 7 )
		{
			subreportName = "subreport:LoadUIStatisticTable7Report";
		}
		else
		{
			subreportName = "subreport:LoadUIStatisticTable10Report";
		}
	}

	public String getStatisticName()
	{
		return statisticName;
	}

	public String getSubreportName()
	{
		return subreportName;
	}

	public ExportableJRTableModelDataSource getStatisticMetricsDataSource()
	{
		return statisticMetricsDataSource;
	}
}
