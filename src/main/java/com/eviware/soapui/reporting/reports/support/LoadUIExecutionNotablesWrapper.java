/*
 * Turns a list of notable test case data into one wrapper per entry, kept in list order, and
 * exposes them as a bean data source. The caller supplies the data name, and the row name is
 * always "executionNotable".
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;

import java.util.ArrayList;
import java.util.List;

public class LoadUIExecutionNotablesWrapper
{
	private ExportableJRBeanCollectionDataSource executionNotables;

	public LoadUIExecutionNotablesWrapper( List<LoadUINotableTestCaseData> notableTestCases, String name )
	{
		List<LoadUIExecutionNotableWrapper> notables = new ArrayList<LoadUIExecutionNotableWrapper>();
		// An empty list gives a data source with no rows, and a null list throws
		// NullPointerException in this loop.
		for( LoadUINotableTestCaseData notableTestCase : notableTestCases )
		{
			LoadUIExecutionNotableWrapper executionNotable = new LoadUIExecutionNotableWrapper( notableTestCase );
			notables.add( executionNotable );
		}

		executionNotables = new ExportableJRBeanCollectionDataSource( notables, LoadUIExecutionNotableWrapper.class, name,
				"executionNotable" );
	}

	public ExportableJRBeanCollectionDataSource getExecutionNotables()
	{
		return executionNotables;
	}
}
