package com.eviware.soapui.reporting.reports.testcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ReportEngineRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WsdlTestCaseReportTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aReportHoldsTheRegisteredSubreportsAndExportsTheStepResultsOfARunNumberedFromOne() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		WsdlTestCasePro testCase = ( WsdlTestCasePro )project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Second" );

		// built as the panels build it: the registry's subreports are in, and listing the reports throws nothing
		WsdlTestCaseReport report = new WsdlTestCaseReport( testCase );
		assertNotNull( report.getSubReportByName( TestStepResultsSubReportFactory.ID ) );
		ReportEngineRegistry.getAvailableReports( report );

		testCase.run( null, false );

		GeneratableReport export = null;
		for( GeneratableReport available : ReportEngineRegistry.getAvailableReports( report ) )
			if( "Data Export".equals( available.getName() ) )
				export = available;
		export.generate( null, new String[] { "CSV" }, folder.getRoot().getPath() );
		List<String> csv = Files.readAllLines( new File( folder.getRoot(), TestStepResultsSubReportFactory.ID + ".csv" )
				.toPath() );
		assertEquals( 3, csv.size() );
		assertTrue( csv.get( 1 ), csv.get( 1 ).matches( "\"Step 1 \\[First\\] OK[^\"]*\",\"First\",\"1\",.*" ) );
		assertTrue( csv.get( 2 ), csv.get( 2 ).matches( "\"Step 2 \\[Second\\] OK[^\"]*\",\"Second\",\"2\",.*" ) );
		report.release();
	}
}
