/*
 * Builds the scenario results data source: each scenario result from the test's report data is
 * wrapped together with the total number of scenarios and a metrics name derived from the
 * subreport name. The wrappers go into a list reused across calls, which becomes an exportable
 * bean collection data source with elements named item. buildDataSource and release share that
 * list.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioResultsData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUIScenarioResultsWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Subreport for displaying metrics associated with the test scenarios
 */

public class LoadUIScenariosResultsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUIScenariosResults";

	private List<LoadUIScenarioResultsWrapper> scenarioResultWrappers = new ArrayList<LoadUIScenarioResultsWrapper>();

	public LoadUIScenariosResultsSubReport( LoadUITestPro source )
	{
		super( source, ID, false );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public JRDataSource buildDataSource(LoadUITestPro source )
	{
		// Cleared on each build so that repeated calls don't duplicate rows.
		scenarioResultWrappers.clear();

		if( source.getTestReportData() != null )
		{
			List<LoadUIScenarioResultsData> scenarioResults = source.getTestReportData().getScenariosResults();

			for( LoadUIScenarioResultsData scenarioResult : scenarioResults )
			{
				// Every wrapper gets the same count, so with three scenarios each receives 3. The
				// metrics name is the subreport name followed by _Metrics; a subreport named
				// Scenarios gives Scenarios_Metrics.
				scenarioResultWrappers.add( new LoadUIScenarioResultsWrapper( scenarioResults.size(), scenarioResult,
						getNameInReport() + "_Metrics" ) );
			}
		}

		// Without report data the list stays empty, and an empty data source is returned instead
		// of null.
		return new ExportableJRBeanCollectionDataSource<LoadUIScenarioResultsWrapper>( ( List )scenarioResultWrappers,
				LoadUIScenarioResultsWrapper.class, getNameInReport(), "item" );
	}

	public void release()
	{
		clear();
		scenarioResultWrappers.clear();
		super.release();
	}
}
