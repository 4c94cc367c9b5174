/*
 * Holds a scenario summary row for one test case. The name and execution time are copied as given,
 * and the three counts are turned into text at construction, so every getter returns a String.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioSummaryData;

public class LoadUIScenarioSummaryWrapper
{
	private String testCaseName;
	private String executionTime;
	private String requestsCount;
	private String assertionsCount;
	private String failedAssertionsCount;

	public LoadUIScenarioSummaryWrapper( LoadUIScenarioSummaryData summary )
	{
		testCaseName = summary.getTestCaseName();
		executionTime = summary.getExecutionTime();
		// String.valueOf gives plain decimal text, e.g. a count of 42 becomes "42".
		requestsCount = String.valueOf( summary.getRequestsCount() );
		assertionsCount = String.valueOf( summary.getAssertionsCount() );
		failedAssertionsCount = String.valueOf( summary.getFailedAssertionsCount() );
	}

	public String getTestCaseName()
	{
		return testCaseName;
	}

	public String getExecutionTime()
	{
		return executionTime;
	}

	public String getRequestsCount()
	{
		return requestsCount;
	}

	public String getAssertionsCount()
	{
		return assertionsCount;
	}

	public String getFailedAssertionsCount()
	{
		return failedAssertionsCount;
	}
}
