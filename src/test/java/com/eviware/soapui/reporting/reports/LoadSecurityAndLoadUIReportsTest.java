package com.eviware.soapui.reporting.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLogEntry;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLogErrorEntry;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.report.JUnitReport;
import com.eviware.soapui.reporting.engine.export.ExportableData;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.engine.export.ExportableSubReport;
import com.eviware.soapui.reporting.reports.common.ReportMetric;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestFailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestLogSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticsReportData;
import com.eviware.soapui.reporting.reports.loadui.statistics.LoadUIStatisticsSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityTestJUnitSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityTestResultSubReportFactory;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUITestStatisticWrapper;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.design.JRDesignField;

import org.junit.Test;

public class LoadSecurityAndLoadUIReportsTest
{
	@Test
	public void loadTestSecurityTestAndLoadUIReportsAreBuiltFromARunOrFromGivenStatistics() throws Exception
	{
		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );

		// load test: only error entries of the log are failed steps; the log is shown in time order
		WsdlLoadTest loadTest = new WsdlLoadTest( testCase, LoadTestConfig.Factory.newInstance() );
		AbstractModelItemReport<WsdlLoadTest> loadReport = report( loadTest, ReportTypeConfig.LOADUITEST );
		ExportableSubReport failed = ( ExportableSubReport )new LoadTestFailedTestStepsSubReportFactory()
				.buildSubReport( loadReport );
		ExportableSubReport log = ( ExportableSubReport )new LoadTestLogSubReportFactory().buildSubReport( loadReport );
		assertTrue( !failed.hasExportableData() );
		loadTest.getLoadTestLog().addEntry( new LoadTestLogErrorEntry( new WsdlTestStepResult( testCase.getTestStepAt( 0 ) ), 20 ) );
		loadTest.getLoadTestLog().addEntry( ( LoadTestLogEntry )() -> 10L );
		ExportableData failedData = failed.getExportableData();
		assertEquals( 1, failedData.getRowCount() );
		assertEquals( "First", value( failedData, 0, "testStepName" ) );
		assertEquals( "Case", value( failedData, 0, "testCaseName" ) );
		ExportableJRBeanCollectionDataSource<?> logData = ( ExportableJRBeanCollectionDataSource<?> )log
				.getExportableData();
		assertEquals( 10L, ( ( LoadTestLogEntry )logData.getRow( 0 ) ).getTimeStamp() );
		assertTrue( logData.getRow( 1 ) instanceof LoadTestLogErrorEntry );

		// security test: the metrics are those of the last run
		SecurityTest securityTest = new SecurityTest( testCase, SecurityTestConfig.Factory.newInstance() );
		ExportableSubReport metrics = ( ExportableSubReport )new SecurityTestResultSubReportFactory()
				.buildSubReport( report( securityTest, ReportTypeConfig.SECURITYTESTCASE ) );
		JUnitSubReport junit = ( JUnitSubReport )new SecurityTestJUnitSubReportFactory().buildSubReport( report(
				securityTest, ReportTypeConfig.SECURITYTESTCASE ) );
		securityTest.run( null, false );
		JUnitReport suiteResults = junit.getJUnitCollector().getReports().get( "Suite" );
		assertEquals( 1, suiteResults.getTests() );
		assertEquals( 0, suiteResults.getFailures() );
		ExportableJRBeanCollectionDataSource<?> metricRows = ( ExportableJRBeanCollectionDataSource<?> )metrics
				.getExportableData();
		ReportMetric timeTaken = ( ReportMetric )metricRows.getRow( 2 );
		assertEquals( "Time Taken", timeTaken.getName() );
		assertTrue( timeTaken.getValue().endsWith( " ms" ) );
		assertNotEquals( new java.util.Date( 0 ).toString(), ( ( ReportMetric )metricRows.getRow( 0 ) ).getValue() );
		assertEquals( "0", ( ( ReportMetric )metricRows.getRow( 7 ) ).getValue() );

		// LoadUI: given statistics become rows whose table picks the subreport by its width
		LoadUITestPro loadUITest = new LoadUITestPro( LoadUITestConfig.Factory.newInstance(), testCase.getProject() );
		LoadUITestStatisticData statistic = new LoadUITestStatisticData();
		statistic.setTitle( "Response times" );
		statistic.setTableData( new DefaultTableModel( new Object[][] { { "a", 1, 2, 3, 4 } }, new Object[] { "Name",
				"Min", "Max", "Avg", "Count" } ) );
		LoadUITestStatisticsReportData statistics = new LoadUITestStatisticsReportData();
		statistics.setStatistics( Arrays.asList( statistic ) );
		loadUITest.setTestStatisticsReportData( statistics );
		ExportableSubReport loadUI = ( ExportableSubReport )new LoadUIStatisticsSubReportFactory()
				.buildSubReport( report( loadUITest, ReportTypeConfig.LOADUITESTSTATISTICS ) );
		ExportableJRBeanCollectionDataSource<?> rows = ( ExportableJRBeanCollectionDataSource<?> )loadUI
				.getExportableData();
		assertEquals( 1, rows.getRowCount() );
		LoadUITestStatisticWrapper wrapper = ( LoadUITestStatisticWrapper )rows.getRow( 0 );
		assertEquals( "subreport:LoadUIStatisticTable7Report", wrapper.getSubreportName() );
		assertTrue( wrapper.getTableDataSource().next() );
		assertEquals( Arrays.asList( "Name", "Min", "Max", "Avg", "Count" ), field( wrapper, "columns" ) );
		assertEquals( "a", field( wrapper, "COLUMN_0" ) );
		assertNull( field( wrapper, "COLUMN_5" ) );
	}

	private static <T extends ModelItem> AbstractModelItemReport<T> report( T modelItem, ReportTypeConfig.Enum type )
	{
		return new AbstractModelItemReport<T>( modelItem, false, type )
		{
			public void onGenerate( StringToObjectMap parameters )
			{
			}

			public TestPropertyHolder getModelItemReportParameters()
			{
				return null;
			}
		};
	}

	private static Object value( ExportableData data, int row, String column )
	{
		for( int c = 0; c < data.getColumnCount(); c++ )
			if( column.equals( data.getColumnName( c ) ) )
				return data.getValueAt( row, c );
		throw new AssertionError( "no column " + column );
	}

	private static Object field( LoadUITestStatisticWrapper wrapper, String name ) throws Exception
	{
		JRDesignField field = new JRDesignField();
		field.setName( name );
		field.setValueClass( Object.class );
		return wrapper.getTableDataSource().getFieldValue( field );
	}
}
