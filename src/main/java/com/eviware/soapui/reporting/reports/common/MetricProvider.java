/*
 * Contract for a named metric with a text value and icon name.
 */
package com.eviware.soapui.reporting.reports.common;

public interface MetricProvider
{
	String getMetricValue();

	String getMetricName();

	String getMetricIcon();
}
