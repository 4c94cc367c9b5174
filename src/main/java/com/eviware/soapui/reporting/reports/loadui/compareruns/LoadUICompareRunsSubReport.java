/*
 * Jasper subreport that turns a LoadUI test's compare-runs data into a data source through
 * LoadUICompareRunsWrapper, under the ID "LoadUICompareRuns".
 */
package com.eviware.soapui.reporting.reports.loadui.compareruns;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUICompareRunsData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUICompareRunsReportData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.LoadUICompareRunsWrapper;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUICompareRunsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro> {

	public static final String ID = "LoadUICompareRuns";

	public LoadUICompareRunsSubReport( LoadUITestPro loadUITest ) {
		super( loadUITest, ID, false );
	}

	@Override
	public JRDataSource buildDataSource( LoadUITestPro modelItem ) {
		LoadUICompareRunsReportData compareRunsReportData = modelItem.getCompareRunsReportData();
		// When the test has no compare-runs data, the wrapper is built from the empty compare-runs
		// instance instead, so a data source is still returned.
		if( compareRunsReportData != null ) {
			return new LoadUICompareRunsWrapper( compareRunsReportData.getCompareRuns() ).getDataSource();
		} else {
			return new LoadUICompareRunsWrapper( LoadUICompareRunsData.getEmptyInstance() ).getDataSource();
		}
	}

	@Override
	public void release() {
		// The subreport's state is cleared through the parent's clear before the parent's release
		// runs.
		super.clear();
		super.release();
	}

}
