/*
 * Concrete LoadUI report whose level is the compare-runs report type; all other behavior comes
 * from LoadUIReportBase.
 */
package com.eviware.soapui.reporting.reports.loadui.compareruns;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.LoadUIReportBase;

public class LoadUICompareRunsReport extends LoadUIReportBase {

	public LoadUICompareRunsReport( LoadUITestPro loadUITest ) {
		super( loadUITest );
	}

	@Override
	public ReportTypeConfig.Enum getReportType() {
		return ReportTypeConfig.LOADUICOMPARERUNS;
	}
}
