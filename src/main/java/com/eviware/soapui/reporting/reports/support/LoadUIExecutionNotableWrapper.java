/*
 * Holds one notable test case's name, time taken, start time and size as strings, copied once at
 * construction so a bean data source can read them through getters.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;

public class LoadUIExecutionNotableWrapper
{
	private String testCaseName;
	private String timeTaken;
	private String startTime;
	private String size;

	/**
	 * Values are read only here, so later changes to the source data do not show up in this
	 * wrapper.
	 */
	public LoadUIExecutionNotableWrapper( LoadUINotableTestCaseData notableTestCaseData )
	{
		testCaseName = notableTestCaseData.getTestCaseName();
		timeTaken = notableTestCaseData.getTimeTaken();
		startTime = notableTestCaseData.getStartTime();
		size = notableTestCaseData.getSize();
	}

	public String getTestCaseName()
	{
		return testCaseName;
	}

	public String getTimeTaken()
	{
		return timeTaken;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public String getSize()
	{
		return size;
	}
}
