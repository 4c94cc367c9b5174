/*
 * Holds a statistics history model and a name, and builds a report table data source from them on
 * request.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.wsdl.loadtest.data.StatisticsHistory;

public class StatisticsHistoryWrapper {

	private StatisticsHistory.StatisticsHistoryModel statisticsHistory;
	private String statisticName;

	public StatisticsHistoryWrapper(StatisticsHistory.StatisticsHistoryModel statisticsHistory,
			String statisticName) {
		this.statisticsHistory = statisticsHistory;
		this.statisticName = statisticName;
	}

	public void setStatisticName(String statisticName) {
		this.statisticName = statisticName;
	}

	public String getStatisticName() {
		return statisticName;
	}

	public ExportableJRTableModelDataSource getStatisticDataSource() {
		// A new data source wrapping the model is built on each call, using the current statistic
		// name and "item". TableModelWrapper makes every cell value a string.
		return new ExportableJRTableModelDataSource(new TableModelWrapper(
				statisticsHistory), statisticName, "item");
	}
}
