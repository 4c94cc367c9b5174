/*
 * Adapts one LoadUI statistic into bean properties a report template can read. The chart flag,
 * title and chart image are copied as they are. Any table data is wrapped in a LoadUI table data
 * source, together with the name of a subreport chosen by the table's column count.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.LoadUITableDataSource;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticData;

import java.awt.Image;

import javax.swing.table.TableModel;

public class LoadUITestStatisticWrapper {

	private Boolean isChart;
	private String title;
	private Image chartImage;
	private ExportableJRTableModelDataSource tableDataSource;
	private String subreportName;

	public LoadUITestStatisticWrapper(LoadUITestStatisticData statistic) {
		this.isChart = statistic.getIsChart();
		this.title = statistic.getTitle();
		this.chartImage = statistic.getChartImage();
		TableModel tableData = statistic.getTableData();
		// When the statistic has no table, the data source and subreport name stay null, so only
		// the chart values are filled.
		if (tableData != null) {
			this.tableDataSource = new LoadUITableDataSource(tableData,
					statistic.getTitle());
			// The column count picks the layout: 3 columns gives the 4 variant, 6 gives the 7
			// variant, and 8 or more all fall to the 10 variant, even above ten columns.
			if (tableData.getColumnCount() <= 4) {
				subreportName = "subreport:LoadUIStatisticTable4Report";
			} else if (tableData.getColumnCount() <= 7) {
				subreportName = "subreport:LoadUIStatisticTable7Report";
			} else {
				subreportName = "subreport:LoadUIStatisticTable10Report";
			}
		}
	}

	public Boolean getIsChart() {
		return isChart;
	}

	public String getTitle() {
		return title;
	}

	public Image getChartImage() {
		return chartImage;
	}

	public ExportableJRTableModelDataSource getTableDataSource() {
		return tableDataSource;
	}

	public String getSubreportName() {
		return subreportName;
	}

}
