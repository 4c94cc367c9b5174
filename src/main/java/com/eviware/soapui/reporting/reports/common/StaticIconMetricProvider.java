/*
 * Fixed-value metric that also carries a value icon, which ReportMetric.getValueIcon reads through
 * MetricProviderEx.
 */
package com.eviware.soapui.reporting.reports.common;

public class StaticIconMetricProvider extends StaticMetricProvider implements MetricProviderEx
{
	private final String valueIcon;

	public StaticIconMetricProvider( String name, String value, String icon, String valueIcon )
	{
		super( name, value, icon );
		this.valueIcon = valueIcon;
	}

	@Override
	public String getMetricValueIcon()
	{
		return valueIcon;
	}
}
