/*
 * Carries the figures for one load target as strings: its name, request count, minimum, maximum
 * and average time, standard deviation, failure count and failure ratio. Every value is stored
 * exactly as given, with no parsing or checks, so any formatting or units come from whoever fills
 * the bean.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUILoadTargetData {

	/**
	 * Each field stays null until its setter is called, and no getter substitutes a default.
	 */
	private String targetName;
	private String requestsCount;
	private String minTime;
	private String maxTime;
	private String averageTime;
	private String standardDeviation;
	private String failuresCount;
	private String failuresRatio;
	
	public String getTargetName() {
		return targetName;
	}
	
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	
	public String getRequestsCount() {
		return requestsCount;
	}
	
	public void setRequestsCount(String requestsCount) {
		this.requestsCount = requestsCount;
	}
	
	public String getMinTime() {
		return minTime;
	}
	
	public void setMinTime(String minTime) {
		this.minTime = minTime;
	}
	
	public String getMaxTime() {
		return maxTime;
	}
	
	public void setMaxTime(String maxTime) {
		this.maxTime = maxTime;
	}
	
	public String getAverageTime() {
		return averageTime;
	}
	
	public void setAverageTime(String averageTime) {
		this.averageTime = averageTime;
	}
	
	public String getStandardDeviation() {
		return standardDeviation;
	}
	
	public void setStandardDeviation(String standardDeviation) {
		this.standardDeviation = standardDeviation;
	}
	
	public String getFailuresCount() {
		return failuresCount;
	}
	
	public void setFailuresCount(String failuresCount) {
		this.failuresCount = failuresCount;
	}
	
	public String getFailuresRatio() {
		return failuresRatio;
	}
	
	public void setFailuresRatio(String failuresRatio) {
		this.failuresRatio = failuresRatio;
	}
	
}
