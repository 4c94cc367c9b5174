/*
 * Builds the statistic history data source: each history entry of the test's report data is
 * wrapped together with its statistic name. The wrappers go into a list reused across calls, which
 * becomes an exportable bean collection data source with elements named item. release empties the
 * same list before the superclass releases.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIStatisticHistoryData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUIStatisticHistoryWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Subreport for displaying the statistics history
 * 
 */

public class LoadUIStatisticHistorySubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUIStatisticHistory";

	private List<LoadUIStatisticHistoryWrapper> historyWrappers = new ArrayList<LoadUIStatisticHistoryWrapper>();

	public LoadUIStatisticHistorySubReport( LoadUITestPro source )
	{
		super( source, ID, false );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public JRDataSource buildDataSource(LoadUITestPro source )
	{
		// Cleared first so that a rebuild starts from no rows rather than doubling them.
		historyWrappers.clear();

		if( source.getTestReportData() != null )
		{
			for( LoadUIStatisticHistoryData history : source.getTestReportData().getStatisticHistory() )
			{
				// The name is read from the entry itself and passed alongside it, so each wrapper
				// is labelled by the statistic it holds.
				String historyName = history.getStatisticName();

				historyWrappers.add( new LoadUIStatisticHistoryWrapper( history, historyName ) );
			}
		}

		// Missing report data gives an empty data source, not null.
		return new ExportableJRBeanCollectionDataSource<LoadUIStatisticHistoryWrapper>( ( List )historyWrappers,
					LoadUIStatisticHistoryWrapper.class, getNameInReport(), "item" );

	}

	public void release()
	{
		clear();
		historyWrappers.clear();
		super.release();
	}
}
