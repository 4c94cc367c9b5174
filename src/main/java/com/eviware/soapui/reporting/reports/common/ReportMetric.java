/*
 * Pairs a metric provider with a category, passing name, value and icon lookups through to the
 * provider. Equality and hash use only category and name, which lets metric lists find and replace
 * entries.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.support.StringUtils;

public class ReportMetric
{
	public static final String DEFAULT_CATEGORY = "Base Metrics";
	private String category;
	private final MetricProvider provider;

	public ReportMetric( String aCategory, MetricProvider aProvider )
	{
		// A category without content becomes Base Metrics.
		this.category = StringUtils.hasContent( aCategory ) ? aCategory : DEFAULT_CATEGORY;
		provider = aProvider;
	}

	public String getName()
	{
		return provider.getMetricName();
	}

	public String getValue()
	{
		return provider.getMetricValue();
	}
	public String getValueIcon()
	{
		// Providers without a value icon report an empty string.
		if(provider instanceof MetricProviderEx)
			return ( (MetricProviderEx)provider).getMetricValueIcon();
		else
			return "";
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory( String category )
	{
		this.category = category;
	}

	public String getIcon()
	{
		return provider.getMetricIcon();
	}


	@Override
	public boolean equals( Object obj )
	{
		if( obj != null && obj instanceof ReportMetric )
		{
			if( ((ReportMetric)obj).getCategory().equals( getCategory()) && ((ReportMetric)obj).getName().equals( getName() ))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		// Combines the same two fields that equals compares, using the usual multiplier of 31.
		int result = category != null ? category.hashCode() : 0;
		result = 31 * result + ( getName() != null ? getName().hashCode() : 0 );
		return result;
	}
}
