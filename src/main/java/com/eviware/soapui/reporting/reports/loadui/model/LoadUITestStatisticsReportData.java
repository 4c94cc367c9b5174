/*
 * Pairs one LoadUITestStatisticsData, which carries the run name, with a list of
 * LoadUITestStatisticData entries; both start null, and the list is stored and returned by
 * reference rather than copied.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import java.util.List;

public class LoadUITestStatisticsReportData {

	private LoadUITestStatisticsData statisticsData;

	private List<LoadUITestStatisticData> statistics;

	public LoadUITestStatisticsData getStatisticsData() {
		return statisticsData;
	}

	public void setStatisticsData(LoadUITestStatisticsData statisticsData) {
		this.statisticsData = statisticsData;
	}

	public List<LoadUITestStatisticData> getStatistics() {
		return statistics;
	}

	public void setStatistics(List<LoadUITestStatisticData> statistics) {
		this.statistics = statistics;
	}
	
}
