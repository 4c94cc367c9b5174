/*
 * Holds one row of a scenario summary: a test case name with its execution time, request count,
 * assertion count and failed assertion count. All values are strings stored verbatim, so nothing
 * checks that the failed count is at most the total; LoadUITestReportData keeps a list of these
 * rows.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUIScenarioSummaryData {

	private String testCaseName;
	private String executionTime;
	private String requestsCount;
	private String assertionsCount;
	private String failedAssertionsCount;
	
	public String getTestCaseName() {
		return testCaseName;
	}
	
	public void setTestCaseName(String testCaseName) {
		this.testCaseName = testCaseName;
	}
	
	public String getExecutionTime() {
		return executionTime;
	}
	
	public void setExecutionTime(String executionTime) {
		this.executionTime = executionTime;
	}
	
	public String getRequestsCount() {
		return requestsCount;
	}
	
	public void setRequestsCount(String requestsCount) {
		this.requestsCount = requestsCount;
	}
	
	public String getAssertionsCount() {
		return assertionsCount;
	}
	
	public void setAssertionsCount(String assertionsCount) {
		this.assertionsCount = assertionsCount;
	}
	
	public String getFailedAssertionsCount() {
		return failedAssertionsCount;
	}
	
	public void setFailedAssertionsCount(String failedAssertionsCount) {
		this.failedAssertionsCount = failedAssertionsCount;
	}
	

	
	
}
