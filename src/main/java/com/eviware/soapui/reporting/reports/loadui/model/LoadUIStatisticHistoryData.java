/*
 * Pairs a statistic's name with a Swing TableModel of its metrics; the model is kept by reference,
 * so edits made to the object passed to the setter also show through getStatisticMetrics.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import javax.swing.table.TableModel;

public class LoadUIStatisticHistoryData {

	private String statisticName;
	private TableModel statisticMetrics;
	
	public String getStatisticName() {
		return statisticName;
	}
	
	public void setStatisticName(String statisticName) {
		this.statisticName = statisticName;
	}
	
	public TableModel getStatisticMetrics() {
		return statisticMetrics;
	}
	
	public void setStatisticMetrics(TableModel statisticMetrics) {
		this.statisticMetrics = statisticMetrics;
	}

	
	
}
