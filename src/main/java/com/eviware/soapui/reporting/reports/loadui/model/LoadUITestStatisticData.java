/*
 * Describes one statistic by a title, a chart flag, and an optional chart image or table of
 * values, whose accessors are marked @Nullable.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import java.awt.Image;

import javax.annotation.Nullable;
import javax.swing.table.TableModel;

public class LoadUITestStatisticData {

	/**
	 * A boxed Boolean, so it reads null until set, and unboxing it then throws a
	 * NullPointerException.
	 */
	private Boolean isChart;
	private String title;
	private Image chartImage;
	private TableModel tableData;
	
	public Boolean getIsChart() {
		return isChart;
	}
	
	public void setIsChart(Boolean isChart) {
		this.isChart = isChart;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Nullable
	public Image getChartImage() {
		return chartImage;
	}
	
	public void setChartImage(@Nullable Image chartImage) {
		this.chartImage = chartImage;
	}
	
	@Nullable
	public TableModel getTableData() {
		return tableData;
	}
	
	public void setTableData(@Nullable TableModel tableData) {
		this.tableData = tableData;
	}
	
	
}
