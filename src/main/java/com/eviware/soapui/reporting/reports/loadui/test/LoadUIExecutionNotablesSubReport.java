/*
 * Base for subreports that list notable test cases of a load test: buildDataSource asks the
 * subclass, through getExecutionNotables, for one list out of the test's report data, wraps it
 * together with the subreport name and returns the data source that wrapper produces. Subclasses
 * only choose the list and pass their ID to the constructor.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.LoadUIExecutionNotablesWrapper;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Base class for subreports displaying notable test cases
 * 
 */

public abstract class LoadUIExecutionNotablesSubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{		
	public LoadUIExecutionNotablesSubReport( LoadUITestPro source, String idPrefix )
	{
		super( source, idPrefix, false );
	}

	/**
	 * Called only after report data was found, so implementations always receive a non-null
	 * argument.
	 */
	protected abstract List<LoadUINotableTestCaseData> getExecutionNotables( LoadUITestReportData reportData );

	@SuppressWarnings( "unchecked" )
	@Override
	public JRDataSource buildDataSource(LoadUITestPro source )
	{
		if( source.getTestReportData() != null )
		{
			LoadUIExecutionNotablesWrapper wrapper = new LoadUIExecutionNotablesWrapper(
					getExecutionNotables(source.getTestReportData()), getNameInReport() );

			return wrapper.getExecutionNotables();
		}

		// With no report data the result is null, not an empty data source as in the other load
		// test subreports.
		return null;
	}

	public void release()
	{
		clear();
		super.release();
	}
}
