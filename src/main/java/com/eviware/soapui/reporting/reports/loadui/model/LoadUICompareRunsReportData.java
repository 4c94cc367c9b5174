/*
 * Wraps one LoadUICompareRunsData, which reads null until setCompareRuns stores it.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUICompareRunsReportData {

	LoadUICompareRunsData compareRuns;
	
	public LoadUICompareRunsData getCompareRuns() {
		return compareRuns;
	}

	public void setCompareRuns(LoadUICompareRunsData compareRuns) {
		this.compareRuns = compareRuns;
	}	

	

}
