/*
 * Describes one test case singled out in a report, with its name, time taken, start time and size
 * all kept as unparsed strings; LoadUIScenarioResultsData and LoadUITestReportData keep lists of
 * these for their top and bottom cases.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUINotableTestCaseData {

	private String testCaseName;
	private String timeTaken;
	private String startTime;
	private String size;
	
	public String getTestCaseName() {
		return testCaseName;
	}
	
	public void setTestCaseName(String testCaseName) {
		this.testCaseName = testCaseName;
	}
	
	public String getTimeTaken() {
		return timeTaken;
	}
	
	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	public String getSize() {
		return size;
	}
	
	public void setSize(String size) {
		this.size = size;
	}
	
	
}
