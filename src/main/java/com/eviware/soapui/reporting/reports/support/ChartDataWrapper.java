package com.eviware.soapui.reporting.reports.support;

import java.awt.Image;

import com.eviware.soapui.reporting.reports.common.ChartData;

/**
 * One chart of a charts subreport, as a bean row: its title and its image.
 */
public class ChartDataWrapper
{
	private final ChartData chartData;

	public ChartDataWrapper( ChartData chartData )
	{
		this.chartData = chartData;
	}

	public String getTitle()
	{
		return chartData.getTitle();
	}

	public Image getImage()
	{
		return chartData.getImage();
	}
}
