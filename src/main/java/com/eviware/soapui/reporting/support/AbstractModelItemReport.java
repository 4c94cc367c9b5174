package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.SubReportFactory;
import com.eviware.soapui.reporting.SubReportFactoryRegistry;
import com.eviware.soapui.reporting.reports.common.MetricProvider;
import com.eviware.soapui.reporting.reports.common.ReportMetric;
import com.eviware.soapui.reporting.reports.common.StaticMetricProvider;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the reports generated for a model item (project, test suite, test case, load test...).
 */
public abstract class AbstractModelItemReport<T extends ModelItem> implements ModelItemReport<T>
{
	private final T modelItem;
	private final ReportTypeConfig.Enum level;
	private final List<ReportMetric> metrics = new ArrayList<ReportMetric>();
	private final List<SubReport> subReports = new ArrayList<SubReport>();

	/**
	 * With addSubReports the report holds the subreports that the registry's factories build for its level.
	 */
	public AbstractModelItemReport( T modelItem, boolean addSubReports, ReportTypeConfig.Enum reportType )
	{
		this.modelItem = modelItem;
		this.level = reportType;
		if( !addSubReports )
			return;

		for( SubReportFactory factory : SubReportFactoryRegistry.getFactories( getLevel() ) )
		{
			SubReport subReport = factory.buildSubReport( this );
			if( subReport != null )
				subReports.add( subReport );
		}
	}

	public T getModelItem()
	{
		return modelItem;
	}

	public abstract void onGenerate( StringToObjectMap parameters );

	public abstract TestPropertyHolder getModelItemReportParameters();

	/**
	 * The report level (kind of report) that the templates of this report are chosen by.
	 */
	public ReportTypeConfig.Enum getLevel()
	{
		return level;
	}

	/**
	 * The metrics shown in the report, grouped by category in the order they were added.
	 */
	public List<ReportMetric> getMetrics()
	{
		return new ArrayList<ReportMetric>( metrics );
	}

	/**
	 * Adds a metric after the last one of its category; a metric of that category and name already there is kept.
	 */
	public void addMetric( String category, MetricProvider provider )
	{
		ReportMetric metric = new ReportMetric( category, provider );
		if( metrics.contains( metric ) )
			return;

		int index = metrics.size();
		for( int c = metrics.size() - 1; c >= 0; c-- )
		{
			if( metrics.get( c ).getCategory().equals( metric.getCategory() ) )
			{
				index = c + 1;
				break;
			}
		}
		metrics.add( index, metric );
	}

	public void addMetric( String category, String name, String value, String icon )
	{
		addMetric( category, new StaticMetricProvider( name, value, icon ) );
	}

	public void addMetric( String category, String name, int value, String icon )
	{
		addMetric( category, name, String.valueOf( value ), icon );
	}

	/**
	 * Adds a count to the default category (ReportMetric.DEFAULT_CATEGORY).
	 */
	public void addMetric( String name, int value, String icon )
	{
		addMetric( null, name, value, icon );
	}

	/**
	 * Replaces the metric of that category and name, in its place if it is there already.
	 */
	public void updateMetric( String category, MetricProvider provider )
	{
		ReportMetric metric = new ReportMetric( category, provider );
		int index = metrics.indexOf( metric );
		if( index < 0 )
			addMetric( category, provider );
		else
			metrics.set( index, metric );
	}

	public void updateMetric( String category, String name, String value, String icon )
	{
		updateMetric( category, new StaticMetricProvider( name, value, icon ) );
	}

	public void updateMetric( String category, String name, int value, String icon )
	{
		updateMetric( category, name, String.valueOf( value ), icon );
	}

	/**
	 * Updates a count of the default category.
	 */
	public void updateMetric( String name, int value, String icon )
	{
		updateMetric( null, name, value, icon );
	}

	public void removeSubReport( SubReport subReport )
	{
		subReports.remove( subReport );
	}

	public void release()
	{
		metrics.clear();
		for( SubReport subReport : subReports )
			subReport.release();
		subReports.clear();
	}

	/**
	 * Adds a subreport after the ones already there.
	 */
	public void addSubReport( SubReport subReport )
	{
		subReports.add( subReport );
	}

	public List<SubReport> getSubReports()
	{
		return new ArrayList<SubReport>( subReports );
	}

	public SubReport getSubReportByName( String name )
	{
		for( SubReport subReport : subReports )
			if( name.equals( subReport.getNameInReport() ) )
				return subReport;
		return null;
	}

	public <S> List<S> getSubReportsByType( Class<S> type )
	{
		List<S> result = new ArrayList<S>();
		for( SubReport subReport : subReports )
		{
			if( type.isInstance( subReport ) )
				result.add( type.cast( subReport ) );
		}
		return result;
	}
}
