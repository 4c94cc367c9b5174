/*
 * Pairs a test step name with a LoadUI table data source built from that step's metrics table and
 * titled with the step name.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.LoadUITableDataSource;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStepHistoryData;

public class LoadUITestStepHistoryWrapper {

	private String testStepName;
	private ExportableJRTableModelDataSource testStepsMetricsDataSource;

	public LoadUITestStepHistoryWrapper(LoadUITestStepHistoryData testStepsData,
			String testStepName) {
		this.testStepName = testStepName;
		// The data source is created once here, and the getter returns the same instance on every
		// call.
		this.testStepsMetricsDataSource = new LoadUITableDataSource(testStepsData.getTestStepMetrics(), testStepName);
	}

	public String getTestStepName() {
		return testStepName;
	}

	public ExportableJRTableModelDataSource getTestStepsMetricsDataSource() {
		return testStepsMetricsDataSource;
	}
}
