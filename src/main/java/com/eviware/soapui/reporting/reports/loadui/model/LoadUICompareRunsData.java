/*
 * Stores the names of two runs in a plain mutable bean, with one getter and setter per name.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUICompareRunsData {

	private String firstRunName;
	private String secondRunName;
	
	public String getFirstRunName() {
		return firstRunName;
	}
	
	public void setFirstRunName(String firstRunName) {
		this.firstRunName = firstRunName;
	}
	
	public String getSecondRunName() {
		return secondRunName;
	}
	
	public void setSecondRunName(String secondRunName) {
		this.secondRunName = secondRunName;
	}

	/**
	 * Builds a new instance with both names set to empty strings instead of the default null, so
	 * its getters return non-null values right away.
	 */
	public static LoadUICompareRunsData getEmptyInstance() {
		LoadUICompareRunsData compareRuns = new LoadUICompareRunsData();
		compareRuns.setFirstRunName("");
		compareRuns.setSecondRunName("");		
		return compareRuns;
	}

	
	
}
