/*
 * Builds the test results data source for a load test: when report data exists, its test results
 * are wrapped together with the subreport name and the wrapper supplies the data source; otherwise
 * null is returned.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.LoadUITestResultsWrapper;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Subreport for displaying the test results
 * 
 */

@SuppressWarnings( "rawtypes" )
public class LoadUITestResultsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUITestResults";

	public LoadUITestResultsSubReport( LoadUITestPro source )
	{
		super( source, ID, false );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public JRDataSource buildDataSource(LoadUITestPro source )
	{
		LoadUITestReportData reportData = source.getTestReportData();

		if( reportData != null )
		{
			// A new wrapper is made on every call, so nothing is kept between builds and release
			// only has the superclass side to clear.
			LoadUITestResultsWrapper testResults = new LoadUITestResultsWrapper( reportData.getTestResults(), false,
					getNameInReport() );

			return testResults.getTestResults();
		}

		return null;
	}

	public void release()
	{
		clear();
		super.release();
	}
}
