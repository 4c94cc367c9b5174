/*
 * Collects charts for a model item and hands them to Jasper as an exportable bean collection data
 * source. Charts accumulate through addChart until release empties the list, after first clearing
 * the superclass state.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ChartDataWrapper;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class ChartsSubReport extends AbstractExportableJasperSubReport<ModelItem>
{
	public static final String ID = "Charts";
	private List<ChartDataWrapper> charts = new ArrayList<ChartDataWrapper>();

	public ChartsSubReport( ModelItem modelItem )
	{
		super( modelItem, ID, false );
	}

	protected void clearCharts()
	{
		this.charts.clear();
	}

	public void addChart( ChartData chartData )
	{
		// Null charts are skipped, so only real charts are wrapped and listed.
		if( chartData != null )
		{
			charts.add( new ChartDataWrapper( chartData ) );
		}
	}

	@Override
	public JRDataSource buildDataSource( ModelItem modelItem )
	{
		return new ExportableJRBeanCollectionDataSource<ChartDataWrapper>( charts, ChartDataWrapper.class,
				getNameInReport(), "chartData" );
	}

	@Override
	public void release()
	{
		// Superclass state and the chart list are both cleared before the superclass release runs.
		super.clear();
		clearCharts();
		super.release();
	}
}
