/*
 * Factory that yields a LoadUICompareRunsSubReport only for LoadUICompareRunsReport instances and
 * returns null for every other report.
 */
package com.eviware.soapui.reporting.reports.loadui.compareruns;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUICompareRunsSubReportFactory extends AbstractSubReportFactory {

	public static final String ID = "LoadUICompareRuns";

	public LoadUICompareRunsSubReportFactory() {
		super( "Load Test Runs Comparison", "Contains the comparison of two load test runs", ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport report ) {
		if( report instanceof LoadUICompareRunsReport ) {
			// The cast holds because LoadUICompareRunsReport extends LoadUIReportBase, whose model
			// item type is LoadUITestPro.
			return new LoadUICompareRunsSubReport( ( LoadUITestPro )report.getModelItem() );
		} else {
			return null;
		}
	}

}
