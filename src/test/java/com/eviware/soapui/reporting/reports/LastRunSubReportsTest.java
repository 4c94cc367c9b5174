package com.eviware.soapui.reporting.reports;

import static org.junit.Assert.assertEquals;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.PropertyTransfersStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.reporting.engine.export.ExportableData;
import com.eviware.soapui.reporting.reports.common.ReportMetric;
import com.eviware.soapui.reporting.reports.project.ProjectFailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectResultMetricsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteFailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteRequirementSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteResultSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.junit.Test;

public class LastRunSubReportsTest
{
	@Test
	public void theTestSuiteReportShowsOnlyTheFailedStepsAndCountsOfTheLastRun() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		WsdlTestSuitePro suite = brokenSuite( project );
		WsdlTestSuiteReport report = new WsdlTestSuiteReport( suite );

		suite.run( new StringToObjectMap(), false );
		suite.run( new StringToObjectMap(), false );

		assertEquals( 1, data( report, TestSuiteFailedTestStepsSubReportFactory.ID ).getRowCount() );
		assertEquals( "1", metric( report, TestSuiteResultSubReportFactory.ID, "TestCase Count" ) );
		assertEquals( "1", metric( report, TestSuiteResultSubReportFactory.ID, "Failed TestStep Count" ) );
		report.release();
	}

	@Test
	public void theProjectReportCountsOnlyTheLastRun() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		brokenSuite( project );
		WsdlProjectReport report = new WsdlProjectReport( project );

		project.run( new StringToObjectMap(), false );
		project.run( new StringToObjectMap(), false );

		assertEquals( 1, data( report, ProjectFailedTestStepsSubReportFactory.ID ).getRowCount() );
		assertEquals( "1", metric( report, ProjectResultMetricsSubReportFactory.ID, "Test Suites" ) );
		assertEquals( "1", metric( report, ProjectResultMetricsSubReportFactory.ID, "Test Cases" ) );
		report.release();
	}

	@Test
	public void aRequirementOfSeveralTestCasesOfTheSuiteIsListedOnce() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		WsdlTestSuitePro suite = project.addNewTestSuite( "Suite" );
		WsdlTestCase login = suite.addNewTestCase( "Login" );
		WsdlTestCase logout = suite.addNewTestCase( "Logout" );
		project.getRequirements().addRequirement( "R1", login ).addTestCase( logout );
		WsdlTestSuiteReport report = new WsdlTestSuiteReport( suite );

		assertEquals( 1, data( report, TestSuiteRequirementSubReportFactory.ID ).getRowCount() );
		report.release();
	}

	private static WsdlTestSuitePro brokenSuite( WsdlProjectPro project )
	{
		WsdlTestSuitePro suite = project.addNewTestSuite( "Suite" );
		WsdlTestCase testCase = suite.addNewTestCase( "Broken" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		// a transfer without source or target fails
		( ( PropertyTransfersTestStep )testCase.addTestStep( PropertyTransfersStepFactory.TRANSFER_TYPE, "Transfer" ) )
				.addTransfer( "Nothing" );
		return suite;
	}

	private static ExportableData data( AbstractModelItemReport<?> report, String id )
	{
		return ( ( AbstractExportableJasperSubReport<?> )report.getSubReportByName( id ) ).getExportableData();
	}

	@SuppressWarnings( "unchecked" )
	private static String metric( AbstractModelItemReport<?> report, String id, String name )
	{
		ExportableJRBeanCollectionDataSource<ReportMetric> metrics = ( ExportableJRBeanCollectionDataSource<ReportMetric> )data(
				report, id );
		for( int c = 0; c < metrics.getRowCount(); c++ )
			if( name.equals( metrics.getRow( c ).getName() ) )
				return metrics.getRow( c ).getValue();
		return null;
	}
}
