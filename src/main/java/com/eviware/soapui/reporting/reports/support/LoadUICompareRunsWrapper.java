/*
 * Copies the two run names from the comparison data and exposes this object as a one-row bean data
 * source, with data name "compareRunsList" and row name "compareRuns".
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUICompareRunsData;

import java.util.Collections;

public class LoadUICompareRunsWrapper
{
	private String firstRunName;
	private String secondRunName;
	private ExportableJRBeanCollectionDataSource dataSource;

	public LoadUICompareRunsWrapper( LoadUICompareRunsData compareRuns )
	{
		firstRunName = compareRuns.getFirstRunName();
		secondRunName = compareRuns.getSecondRunName();
		// The list holds this wrapper itself, so its single row reads the run names assigned just
		// above.
		dataSource = new ExportableJRBeanCollectionDataSource( Collections.singletonList( this ),
				LoadUICompareRunsWrapper.class, "compareRunsList", "compareRuns" );
	}

	public String getFirstRunName()
	{
		return firstRunName;
	}

	public String getSecondRunName()
	{
		return secondRunName;
	}

	public ExportableJRBeanCollectionDataSource getDataSource()
	{
		return dataSource;
	}
}
