/*
 * Adds a value icon, which ReportMetric shows beside the value.
 */
package com.eviware.soapui.reporting.reports.common;

public interface MetricProviderEx extends MetricProvider
{
	String getMetricValueIcon();
}
