package com.eviware.soapui.loadui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;
import com.eviware.soapui.reporting.reports.common.ReportMetric;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.loadui.statistics.LoadUITestStatisticsReport;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestReport;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.List;

import org.junit.Test;

public class LoadUITestProTest
{
	private static final String SECTION = "Overview";

	@Test
	public void theTestReportShowsTheGivenRunDataAsMetricsAndRunsTheReportScript()
	{
		WsdlProject project = new WsdlProject();
		LoadUITestConfig config = LoadUITestConfig.Factory.newInstance();
		config.setName( "Load" );
		LoadUITestPro loadTest = new LoadUITestPro( config, project );

		LoadUITestReportData data = new LoadUITestReportData();
		data.setProjectName( "Shop" );
		data.setLoadTestName( "Peak" );
		data.setLoadTestDescription( "Black friday" );
		data.setLoadType( "Burst" );
		data.setScenariosNumber( 3 );
		data.setLocalAgentNumber( 2 );
		loadTest.setTestReportData( data );

		LoadUITestReport report = ( LoadUITestReport )loadTest.getTestReport();
		assertEquals( ReportTypeConfig.LOADUITEST, report.getLevel() );
		List<ReportMetric> metrics = report.getMetrics();
		assertEquals( 8, metrics.size() );

		ReportMetric project0 = metrics.get( 0 );
		assertEquals( SECTION, project0.getCategory() );
		assertEquals( "Project", project0.getName() );
		assertEquals( "Shop", project0.getValue() );
		assertEquals( "/project.png", project0.getIcon() );

		ReportMetric description = metrics.get( 2 );
		assertEquals( "Black friday", description.getValue() );
		assertEquals( AbstractMetricProvider.DOT_GIF, description.getIcon() );
		assertEquals( "Load Allocation", metrics.get( 3 ).getName() );
		assertEquals( null, metrics.get( 3 ).getValue() );
		assertEquals( "3", metrics.get( 5 ).getValue() );
		assertEquals( "2", metrics.get( 6 ).getValue() );

		loadTest.setOnReportScript( "report.addMetric( 'Run', 'Started by', params.user, null )" );
		StringToObjectMap params = new StringToObjectMap();
		params.put( "user", "ann" );
		report.onGenerate( params );
		ReportMetric added = report.getMetrics().get( 8 );
		assertEquals( "Run", added.getCategory() );
		assertEquals( "ann", added.getValue() );

		LoadUITestStatisticsReport statistics = ( LoadUITestStatisticsReport )loadTest.getStatisticsReport();
		assertEquals( ReportTypeConfig.LOADUITESTSTATISTICS, statistics.getLevel() );
		assertNotNull( config.getReportParameters() );
	}
}
