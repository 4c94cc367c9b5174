/*
 * Base for LoadUI test reports that fills an overview section of metrics from the test's report
 * data before the report script runs. The constructor registers only the project metric, with no
 * value. onGenerate first calls updateTestMetrics, which reads a LoadUITestReportData from the
 * model item and sets each overview value. Project, load test and count entries also get an icon
 * path. Control then passes to LoadUIReportBase.onGenerate.
 */
package com.eviware.soapui.reporting.reports.loadui;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringToObjectMap;

public abstract class LoadUITestReportBase extends LoadUIReportBase {

	private final static MessageSupport messages = MessageSupport.getMessages( LoadUITestReportBase.class );

	/**
	 * Every metric is stored under this one localized section name, which is resolved once when
	 * the class loads.
	 */
	private static final String sectionName = messages.get( "LoadUITestReportBase.Overview.SectionName" );

	public LoadUITestReportBase( LoadUITestPro loadTest ) {
		super( loadTest );
		addMetric( sectionName, messages.get( "LoadUITestReportBase.Overview.Project" ), null, null );
	}

	private String getIconPath( Class modeltype ) {
		return ModelItemIconFactory.getIconPath( modeltype );
	}

	public void updateTestMetrics() {

		String metricKey;
		LoadUITestReportData data = getModelItem().getTestReportData();

		metricKey = messages.get( "LoadUITestReportBase.Overview.Project" );
		updateMetric( sectionName, metricKey, data.getProjectName(), getIconPath( Project.class ) );

		metricKey = messages.get( "LoadUITestReportBase.Overview.LoadUINGTestName" );
		updateMetric( sectionName, metricKey, data.getLoadTestName(), getIconPath( LoadTestModelItem.class ) );

		metricKey = messages.get( "LoadUITestReportBase.Overview.Description" );
		updateMetric( sectionName, metricKey, data.getLoadTestDescription(), null );

		metricKey = messages.get( "LoadUITestReportBase.Overview.LoadAllocation" );
		updateMetric( sectionName, metricKey, data.getLoadAllocation(), null );

		metricKey = messages.get( "LoadUITestReportBase.Overview.LoadType" );
		updateMetric( sectionName, metricKey, data.getLoadType(), null );

		metricKey = messages.get( "LoadUITestReportBase.BaseMetrics.ScenariosNumber" );
		updateMetric( sectionName, metricKey, data.getScenariosNumber(), getIconPath( TestStep.class ) );

		// The agent and cloud controller counts reuse the TestStep icon, the same as the scenario
		// count.
		metricKey = messages.get( "LoadUITestReportBase.BaseMetrics.AgentsNumber" );
		updateMetric( sectionName, metricKey, data.getLocalAgentNumber(), getIconPath( TestStep.class ) );

		metricKey = messages.get( "LoadUITestReportBase.BaseMetrics.CloudControllersNumber" );
		updateMetric( sectionName, metricKey, data.getCloudAgentNumber(), getIconPath( TestStep.class ) );
	}

	@Override
	public void onGenerate( StringToObjectMap parameters ) {
		// Metrics are refreshed first, so the report handed to the script already holds the
		// current values.
		updateTestMetrics();
		super.onGenerate( parameters );
	}

}
