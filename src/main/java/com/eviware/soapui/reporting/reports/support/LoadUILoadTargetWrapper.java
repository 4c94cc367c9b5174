/*
 * Holds one load target's statistics as strings: its name, request count, minimum, maximum and
 * average time, standard deviation, failure count and failure ratio. All are copied from the
 * target data at construction so a bean data source can read each one through its getter.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUILoadTargetData;

public class LoadUILoadTargetWrapper
{
	private String targetName;
	private String requestsCount;
	private String minTime;
	private String maxTime;
	private String averageTime;
	private String standardDeviation;
	private String failuresCount;
	private String failuresRatio;

	/**
	 * Each value is passed through exactly as the target data returns it, with no parsing,
	 * rounding or formatting here.
	 */
	public LoadUILoadTargetWrapper( LoadUILoadTargetData loadTarget )
	{
		targetName = loadTarget.getTargetName();
		requestsCount = loadTarget.getRequestsCount();
		minTime = loadTarget.getMinTime();
		maxTime = loadTarget.getMaxTime();
		averageTime = loadTarget.getAverageTime();
		standardDeviation = loadTarget.getStandardDeviation();
		failuresCount = loadTarget.getFailuresCount();
		failuresRatio = loadTarget.getFailuresRatio();
	}

	public String getTargetName()
	{
		return targetName;
	}

	public String getRequestsCount()
	{
		return requestsCount;
	}

	public String getMinTime()
	{
		return minTime;
	}

	public String getMaxTime()
	{
		return maxTime;
	}

	public String getAverageTime()
	{
		return averageTime;
	}

	public String getStandardDeviation()
	{
		return standardDeviation;
	}

	public String getFailuresCount()
	{
		return failuresCount;
	}

	public String getFailuresRatio()
	{
		return failuresRatio;
	}
}
