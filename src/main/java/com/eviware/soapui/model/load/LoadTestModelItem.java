package com.eviware.soapui.model.load;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.loadui.LoadUIReportBase;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUICompareRunsReportData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticsReportData;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * A LoadUI test of a project: its configuration, its report script and the reports made from the data of its runs.
 */
public abstract class LoadTestModelItem extends AbstractTestPropertyHolderWsdlModelItem<LoadUITestConfig>
{
	public LoadTestModelItem( LoadUITestConfig config, ModelItem parent )
	{
		super( config, parent, "/loadui_test.png" );
	}

	/**
	 * The id of the test case or test step this LoadUI test was made from.
	 */
	public String getSoapUiObjectSourceId()
	{
		return getConfig().getSoapUiObjectSourceId();
	}

	public abstract void setOnReportScript( String script );

	public abstract String getOnReportScript();

	public abstract Object runReportScript( LoadUIReportBase report, StringToObjectMap parameters ) throws Exception;

	public abstract ModelItemReport getTestReport();

	public abstract ModelItemReport getStatisticsReport();

	public abstract ModelItemReport getCompareRunsReport();

	public abstract LoadUITestReportData getTestReportData();

	public abstract void setTestReportData( LoadUITestReportData testReportData );

	public abstract LoadUITestStatisticsReportData getTestStatisticsReportData();

	public abstract void setTestStatisticsReportData( LoadUITestStatisticsReportData testStatisticsReportData );

	public abstract LoadUICompareRunsReportData getCompareRunsReportData();

	public abstract void setCompareRunsReportData( LoadUICompareRunsReportData compareRunsReportData );
}
