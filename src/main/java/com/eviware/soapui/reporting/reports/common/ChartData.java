/*
 * Mutable bean holding a chart title and its image; ChartsSubReport wraps each one in a
 * ChartDataWrapper for its data source.
 */
package com.eviware.soapui.reporting.reports.common;

import java.awt.Image;

public class ChartData
{
	public static final String ID = "ChartData";
	private String title;
	private Image image;

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public Image getImage()
	{
		return image;
	}

	public void setImage( Image aImage )
	{
		image = aImage;
	}
}
