/*
 * Builds the test step metrics data source for a load test. Entries without a test case name are
 * first dropped from the report data's list. Each remaining entry is then wrapped with its test
 * case name, and the wrappers go into a reused list passed to an exportable bean collection data
 * source with elements named item. When exactly one test case remains, its name loses up to two
 * colon-separated prefixes. release empties the list shared with buildDataSource.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStepsData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUITestStepsMetricsWrapper;
import com.eviware.soapui.support.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Subreport that displays the metrics associated with the test steps of a test case
 */

public class LoadUITestCasesTestStepsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUITestSteps";

	private List<LoadUITestStepsMetricsWrapper> stepsWrappers = new ArrayList<LoadUITestStepsMetricsWrapper>();

	public LoadUITestCasesTestStepsSubReport( LoadUITestPro source )
	{
		super( source, ID, false );
	}

	/**
	 * Drops everything up to and including the first colon, so a:b:c gives b:c. A name with no
	 * colon, or with its only colon at index 0 such as :x, is returned unchanged.
	 */
	private String removeNamePrefix( String name )
	{
		String ret = name;
		int ix = name.indexOf( ":" );
		if( ix > 0 )
		{
			ret = name.substring( ix + 1 );
		}

		return ret;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public JRDataSource buildDataSource(LoadUITestPro source )
	{
		stepsWrappers.clear();

		if( source.getTestReportData() != null )
		{
			List<LoadUITestStepsData> testStepsDataList = source.getTestReportData().getTestCasesTestSteps();

			// Walking backwards means remove(i) only shifts entries already visited, so none is
			// skipped. The removal changes the list returned by the report data itself, not a
			// copy.
			for( int i = testStepsDataList.size() - 1; i >= 0; i-- )
			{
				LoadUITestStepsData stepsData = testStepsDataList.get( i );

				if( StringUtils.isNullOrEmpty( stepsData.getTestCaseName() ) )
				{
					testStepsDataList.remove( i );
				}
			}

			for( LoadUITestStepsData stepsData : testStepsDataList )
			{
				String testCaseName = stepsData.getTestCaseName();

				//Strip up to two colon-separated prefixes from the name
				if( testStepsDataList.size() == 1 )
				{
					// Applied twice, a:b:c becomes c and a:b becomes b; with two or more test
					// cases the names keep their prefixes.
					testCaseName = removeNamePrefix( removeNamePrefix( testCaseName ));
				}

				stepsWrappers.add( new LoadUITestStepsMetricsWrapper( stepsData, testCaseName ) );
			}
		}

		return new ExportableJRBeanCollectionDataSource<LoadUITestStepsMetricsWrapper>( ( List )stepsWrappers,
					LoadUITestStepsMetricsWrapper.class, getNameInReport(), "item" );

	}

	public void release()
	{
		clear();
		stepsWrappers.clear();
		super.release();
	}
}
