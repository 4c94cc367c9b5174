/*
 * Exposes a run name and a bean collection data source whose only element is this wrapper itself,
 * so a report can iterate over a single statistics record.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticsData;

import java.util.Collections;

public class LoadUITestStatisticsWrapper {

	private String runName;
	private ExportableJRBeanCollectionDataSource dataSource;

	public LoadUITestStatisticsWrapper(LoadUITestStatisticsData statistics) {
		this.runName = statistics.getRunName();
		// The list holds this object while it is still being built, but runName is already
		// assigned by this point.
		this.dataSource = new ExportableJRBeanCollectionDataSource<LoadUITestStatisticsWrapper>(
				Collections.singletonList(this),
				LoadUITestStatisticsWrapper.class, "testStatisticsList",
				"testStatistics");
	}

	public String getRunName() {
		return runName;
	}

	public ExportableJRBeanCollectionDataSource getDataSource() {
		return dataSource;
	}
}
