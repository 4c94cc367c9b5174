/*
 * Builds the scenario summary data source by wrapping each scenario summary of the test's report
 * data and passing the wrappers, as elements named result, to an exportable bean collection data
 * source named after the subreport. The wrapper list is kept between calls: buildDataSource clears
 * and refills it, and release empties it before the superclass releases.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioSummaryData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUIScenarioSummaryWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Subreport displaying the test scenario summary information
 * 
 */

public class LoadUIScenariosSummarySubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUIScenariosSummary";

	private List<LoadUIScenarioSummaryWrapper> summaryWrappers = new ArrayList<LoadUIScenarioSummaryWrapper>();

	public LoadUIScenariosSummarySubReport( LoadUITestPro source )
	{
		super( source, ID, false );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public JRDataSource buildDataSource(LoadUITestPro source )
	{
		// Without this, a second build would append every summary again.
		summaryWrappers.clear();

		// When report data is missing, the empty list still yields a data source, not null.
		if( source.getTestReportData() != null )
		{
			for( LoadUIScenarioSummaryData summary : source.getTestReportData().getScenariosSummary() )
			{
				summaryWrappers.add( new LoadUIScenarioSummaryWrapper( summary ) );
			}
		}

		return new ExportableJRBeanCollectionDataSource<LoadUIScenarioSummaryWrapper>( ( List )summaryWrappers,
					LoadUIScenarioSummaryWrapper.class, getNameInReport(), "result" );

	}

	public void release()
	{
		clear();
		summaryWrappers.clear();
		super.release();
	}
}
