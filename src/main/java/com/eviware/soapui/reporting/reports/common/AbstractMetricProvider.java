/*
 * Base for metric providers that stores a fixed metric name and icon file name, leaving the value
 * to subclasses.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.support.StringUtils;

public abstract class AbstractMetricProvider implements MetricProvider
{
	public static final String DOT_GIF = "dot.gif";
	protected final String name;
	protected final String icon;


	public AbstractMetricProvider( String name, String iconName )
	{
		this.name = name;
		// An icon name without content falls back to DOT_GIF.
		this.icon = StringUtils.hasContent( iconName ) ? iconName : DOT_GIF;
	}

	public AbstractMetricProvider( String name )
	{
		this.name = name;
		this.icon = DOT_GIF;
	}

	@Override
	public String getMetricIcon()
	{
		return this.icon;
	}

	@Override
	public String getMetricName()
	{
		return this.name;
	}
}
