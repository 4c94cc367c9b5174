/*
 * Builds the test step history sub-report for a LoadUI test. Each history entry in the test's
 * report data is wrapped together with its step name, and the wrappers are handed to an exportable
 * bean data source named after the sub-report. The wrapper list is a field that is rebuilt on
 * every build and emptied on release.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStepHistoryData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUITestStepHistoryWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUITestStepsHistorySubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUITestStepsHistory";

	private List<LoadUITestStepHistoryWrapper> stepHistoryWrappers = new ArrayList<LoadUITestStepHistoryWrapper>();
	
	public LoadUITestStepsHistorySubReport( LoadUITestPro modelItem )
	{
		super( modelItem, "LoadUITestStepsHistory", false);
	}
	
	@Override
	public JRDataSource buildDataSource( LoadUITestPro modelItem )
	{
		// Clearing first keeps a repeated build from piling up entries left over from earlier
		// builds.
		stepHistoryWrappers.clear();
		
		// Without report data the list stays empty and the data source has no rows.
		if(modelItem.getTestReportData() != null)
		{
			for(LoadUITestStepHistoryData data : modelItem.getTestReportData().getTestStepsHistory())
			{
				LoadUITestStepHistoryWrapper wrapper = new LoadUITestStepHistoryWrapper( data, data.getTestStepName() );
				stepHistoryWrappers.add( wrapper );
			}
		}
		
		return new ExportableJRBeanCollectionDataSource<LoadUITestStepHistoryWrapper>( stepHistoryWrappers, LoadUITestStepHistoryWrapper.class,
				getNameInReport(), "item" );
	}
	
	@Override
	public void release()
	{
		// Clears the base class state and this list before the base release runs.
		super.clear();
		stepHistoryWrappers.clear();
		
		super.release();
	}
}
