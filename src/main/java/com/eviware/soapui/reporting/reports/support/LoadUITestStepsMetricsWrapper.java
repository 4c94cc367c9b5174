/*
 * Pairs a test case name with a test-steps data source built from the steps' metrics table and
 * titled with the test case name.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStepsData;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestStepsDataSource;

public class LoadUITestStepsMetricsWrapper {

	private String testCaseName;
	private ExportableJRTableModelDataSource testStepsMetricsDataSource;

	public LoadUITestStepsMetricsWrapper(LoadUITestStepsData testStepsData,
			String testCaseName) {
		this.testCaseName = testCaseName;
		// The data source is created once at construction, and the getter returns the same
		// instance on every call.
		this.testStepsMetricsDataSource = new LoadUITestStepsDataSource(
				testStepsData.getTestStepMetrics(), testCaseName);
	}

	public String getTestCaseName() {
		return testCaseName;
	}

	public ExportableJRTableModelDataSource getTestStepsMetricsDataSource() {
		return testStepsMetricsDataSource;
	}
}
