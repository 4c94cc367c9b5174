/*
 * Holds one run name; getEmptyInstance returns a new object with that name set to an empty string
 * instead of null.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUITestStatisticsData {

	private String runName;

	public String getRunName() {
		return runName;
	}

	public void setRunName(String runName) {
		this.runName = runName;
	}

	public static LoadUITestStatisticsData getEmptyInstance() {
		LoadUITestStatisticsData statisticsData = new LoadUITestStatisticsData();
		statisticsData.setRunName("");
		return statisticsData;
	}
	
	
}
