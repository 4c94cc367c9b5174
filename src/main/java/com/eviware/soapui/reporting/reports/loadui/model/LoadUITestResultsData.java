/*
 * Holds the overall figures of a test run as strings: duration, start and end times, target,
 * assertion and failure counts, a maximum of running VUs, the longest, average and shortest
 * request times, and an execution status. Values are kept exactly as set, so their format and
 * units are decided by the code that fills them, and LoadUIScenarioTestResultsData adds scenario
 * fields on top through inheritance.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUITestResultsData {

	/**
	 * Every field starts as null and stays so until its setter runs; no getter supplies a default.
	 */
	private String duration;
	private String startTime;
	private String endTime;
	private String targetNumber;
	private String failedTargetNumber;
	private String assertionsNumber;
	private String failedAssertionsNumber;
	/**
	 * A separate field from targetNumber with its own getter and setter, so setting one leaves the
	 * other unchanged.
	 */
	private String numberOfTargets;
	private String maxRunningVUs;
	private String maxRequestTime;
	private String avgRequestTime;
	private String minRequestTime;
	/**
	 * Stored as free text; no set of allowed status values is enforced here.
	 */
	private String executionStatus;
	
	public String getDuration() {
		return duration;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getTargetNumber() {
		return targetNumber;
	}
	
	/**
	 * This setter is the only one that writes targetNumber, so getTargetNumber returns whatever is
	 * passed here.
	 */
	public void setRequestsNumber(String targetNumber) {
		this.targetNumber = targetNumber;
	}
	
	public String getFailedTargetNumber() {
		return failedTargetNumber;
	}
	
	public void setFailedTargetNumber(String failedTargetNumber) {
		this.failedTargetNumber = failedTargetNumber;
	}
	
	public String getAssertionsNumber() {
		return assertionsNumber;
	}
	
	public void setAssertionsNumber(String assertionsNumber) {
		this.assertionsNumber = assertionsNumber;
	}
	
	public String getFailedAssertionsNumber() {
		return failedAssertionsNumber;
	}
	
	public void setFailedAssertionsNumber(String failedAssertionsNumber) {
		this.failedAssertionsNumber = failedAssertionsNumber;
	}
	
	public String getNumberOfTargets() {
		return numberOfTargets;
	}
	
	public void setNumberOfTargets(String numberOfTargets) {
		this.numberOfTargets = numberOfTargets;
	}
	
	public String getMaxRunningVUs() {
		return maxRunningVUs;
	}
	
	public void setMaxRunningVUs(String maxRunningVUs) {
		this.maxRunningVUs = maxRunningVUs;
	}
	
	public String getMaxRequestTime() {
		return maxRequestTime;
	}
	
	public void setMaxRequestTime(String maxRequestTime) {
		this.maxRequestTime = maxRequestTime;
	}
	
	public String getAvgRequestTime() {
		return avgRequestTime;
	}
	
	public void setAvgRequestTime(String avgRequestTime) {
		this.avgRequestTime = avgRequestTime;
	}
	
	public String getMinRequestTime() {
		return minRequestTime;
	}
	
	public void setMinRequestTime(String minRequestTime) {
		this.minRequestTime = minRequestTime;
	}
	
	public String getExecutionStatus() {
		return executionStatus;
	}
	
	public void setExecutionStatus(String executionStatus) {
		this.executionStatus = executionStatus;
	}
	
	
}
