/*
 * Builds the data source for the load test statistics subreport: buildDataSource wraps each
 * statistic record of the test's statistics report data, collects the wrappers in a list reused
 * across calls and hands that list to an exportable bean collection data source named after the
 * subreport, with elements named statistic. The list is shared between buildDataSource and
 * release, so each build clears it first and release empties it before the superclass releases.
 */
package com.eviware.soapui.reporting.reports.loadui.statistics;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUITestStatisticWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

@SuppressWarnings( "rawtypes" )
public class LoadUIStatisticsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUIStatistics";

	private List<LoadUITestStatisticWrapper> statisticWrappers = new ArrayList<LoadUITestStatisticWrapper>();

	public LoadUIStatisticsSubReport( LoadUITestPro source )
	{
		super( source, ID, false );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public JRDataSource buildDataSource( LoadUITestPro source )
	{
		// Clearing first keeps a second build from appending every row again.
		statisticWrappers.clear();

		// Without statistics data the loop is skipped, and an empty data source is still returned
		// rather than null.
		if( source.getTestStatisticsReportData() != null )
		{
			for( LoadUITestStatisticData statistic : source.getTestStatisticsReportData().getStatistics() )
			{
				statisticWrappers.add( new LoadUITestStatisticWrapper( statistic ) );
			}
		}

		return new ExportableJRBeanCollectionDataSource<LoadUITestStatisticWrapper>( ( List )statisticWrappers,
					LoadUITestStatisticWrapper.class, getNameInReport(), "statistic" );
	}

	public void release()
	{
		clear();
		statisticWrappers.clear();
		super.release();
	}
}
