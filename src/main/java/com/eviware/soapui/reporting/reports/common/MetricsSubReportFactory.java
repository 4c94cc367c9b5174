/*
 * Builds a metrics sub-report for test model items and returns null for other items. The nested
 * sub-report keeps an ordered list of ReportMetric entries grouped by category, plus a set of
 * category_name keys that turns duplicate adds into no-ops. Jasper reads the list through an
 * exportable bean collection data source, and updateMetric replaces an entry by removing it and
 * adding it again.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.jasperreports.engine.JRDataSource;

public class MetricsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ReportMetrics";

	public MetricsSubReportFactory()
	{
		super( "Report Metrics", "Contains Metrics for the current report", ID );
	}

	@Override
	public MetricsSubReport<TestModelItem> buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof TestModelItem )
		{
			return new MetricsSubReport<TestModelItem>( ( TestModelItem )modelItemReport.getModelItem() );
		}
		else
		{
			return null;
		}
	}

	public static class MetricsSubReport<T extends ModelItem> extends AbstractExportableJasperSubReport<T>
	{
		private List<ReportMetric> metrics = new ArrayList<ReportMetric>();
		private Set<String> metricKeys = new HashSet<String>();

		public MetricsSubReport( T modelItem )
		{
			super( modelItem, ID, false );
		}

		/**
		 * Lets subclasses register under a different sub-report id.
		 */
		protected MetricsSubReport( T modelItem, String id )

		{
			super( modelItem, id, false );
		}

		@Override
		public JRDataSource buildDataSource( ModelItem modelItem )
		{
			return new ExportableJRBeanCollectionDataSource<ReportMetric>( metrics, ReportMetric.class, "metrics", "metric" );
		}

		public void addMetric( String category, String name, String value, String icon )
		{
			this.addMetric( category, new StaticMetricProvider( name, value, icon ) );
		}

		public void updateMetric( String category, String name, String value, String icon )
		{
			this.updateMetric( category, new StaticMetricProvider( name, value, icon ) );
		}

		public void addMetric( MetricProvider metricProvider )
		{
			addMetric( null, metricProvider );
		}

		@Override
		public void release()
		{
			metrics.clear();
		}


		public void addMetric( String category, MetricProvider metricProvider )
		{
			ReportMetric metric = new ReportMetric( category, metricProvider );
			// The key uses the resolved category, so a null category with name Requests gives Base
			// Metrics_Requests; an existing key ends the add here.
			String metricKey = metric.getCategory() + "_" + metric.getName();
			if( metricKeys.contains( metricKey ) )
				return;

			// insert after the last metric of the same category, or at the end
			boolean inCategoryScope = false;
			int i = 0;
			// With categories [A, A, B] a new A metric stops the loop at i=2, before B; a new C
			// metric never breaks, so i ends at 3, the end.
			for( i = 0; i < metrics.size(); i++ )
			{
				if( metrics.get( i ).getCategory().equals( metric.getCategory() ) )
					inCategoryScope = true;
				else
				{
					if( inCategoryScope )
						break;
				}
			}


			metrics.add( i, metric );
			metricKeys.add( metricKey );
		}

		public void updateMetric( String category, MetricProvider metricProvider )
		{
			ReportMetric metric = new ReportMetric( category, metricProvider );
			String metricKey = metric.getCategory() + "_" + metric.getName();
			// Dropping the key lets the closing addMetric insert the replacement.
			if( metricKeys.contains( metricKey ) )
			{
				metricKeys.remove( metricKey );
			}

			for( ReportMetric reportMetric : metrics )
			{
				// Equality compares only category and name, so the old entry matches whatever its
				// value; breaking right after the remove stops iterating a list just changed.
				if( reportMetric.equals( metric ) )
				{
					metrics.remove( reportMetric );
					break;
				}

			}
			// The replacement goes to the end of its category group, not to the old position.
			addMetric( category, metricProvider );
		}

	}
}
