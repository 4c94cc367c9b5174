package com.eviware.soapui.reporting.engine.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.reports.testcase.TestStepResultsSubReport;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportReportEngineTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exportsTheResultsOfATestCaseRunAsXmlAndCsvAndAnEmptyReportAsEmptyFiles() throws Exception
	{
		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Second" );

		AbstractModelItemReport<WsdlTestCase> report = new AbstractModelItemReport<WsdlTestCase>( testCase, false,
				ReportTypeConfig.TESTCASE )
		{
			public void onGenerate( StringToObjectMap parameters )
			{
			}

			public TestPropertyHolder getModelItemReportParameters()
			{
				return null;
			}
		};
		TestStepResultsSubReport results = new TestStepResultsSubReport( testCase );
		report.addSubReport( results );
		ExportReportEngine engine = new ExportReportEngine();

		// before a run there is nothing to export; the exporters write empty files
		assertNull( engine.getGeneratableReports( report ) );
		File empty = folder.newFolder( "empty" );
		assertEquals( new File( empty, "empty_report.xml" ).getAbsolutePath(),
				engine.getExporter( "XML" ).export( results, empty.getPath(), true ) );
		assertEquals( new File( empty, "empty_report.csv" ).getAbsolutePath(),
				engine.getExporter( "CSV" ).export( results, empty.getPath(), true ) );
		assertEquals( 0, new File( empty, "empty_report.xml" ).length() );
		assertEquals( 0, new File( empty, "empty_report.csv" ).length() );

		testCase.run( null, false );

		List<GeneratableReport> reports = new ArrayList<GeneratableReport>( engine.getGeneratableReports( report ) );
		assertEquals( 1, reports.size() );
		assertEquals( "Data Export", reports.get( 0 ).getName() );
		File out = folder.newFolder( "out" );
		String[] files = reports.get( 0 ).generate( null, new String[] { "XML", "CSV" }, out.getPath() );
		assertEquals( 2, files.length );

		String xml = new String( Files.readAllBytes( new File( out, "TestCaseTestStepResults.xml" ).toPath() ),
				StandardCharsets.UTF_8 );
		assertTrue( xml, xml.contains( "<TestCaseTestStepResults>" ) );
		assertTrue( xml, xml.matches( "(?s).*<result>\\s*<message>Step 1 \\[First\\] OK.*<name>First</name>.*" ) );
		assertTrue( xml, xml.matches( "(?s).*<name>Second</name>.*<status>OK</status>.*" ) );

		List<String> csv = Files.readAllLines( new File( out, "TestCaseTestStepResults.csv" ).toPath() );
		assertEquals( 3, csv.size() );
		assertTrue( csv.get( 0 ), csv.get( 0 ).startsWith( "\"message\",\"name\",\"order\"" ) );
		assertTrue( csv.get( 1 ), csv.get( 1 ).startsWith( "\"Step 1 [First] OK" ) );
		assertTrue( csv.get( 2 ), csv.get( 2 ).startsWith( "\"Step 2 [Second] OK" ) );
		report.release();
	}
}
