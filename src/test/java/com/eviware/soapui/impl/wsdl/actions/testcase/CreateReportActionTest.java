package com.eviware.soapui.impl.wsdl.actions.testcase;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.reporting.engine.export.ExportReportEngine;
import com.eviware.soapui.reporting.reports.project.ProjectTestSuiteResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport;
import com.eviware.soapui.reporting.reports.project.TestSuiteRunnerResultWrapper;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunnerResultWrapper;
import com.welvitro.ready.license.protection.LicensedModule;

import com.eviware.soapui.support.types.StringToObjectMap;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateReportActionTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	@SuppressWarnings( "unchecked" )
	public void projectReportAfterARunHoldsEachSuiteAndCaseWithItsResultWhileTheActionIsRefused() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		for( String suite : new String[] { "First Suite", "Second Suite" } )
			project.addNewTestSuite( suite ).addNewTestCase( suite + " Case" )
					.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		WsdlProjectReport report = new WsdlProjectReport( project );

		// the Create Report action needs a licence: it refuses and opens no report dialog
		closingMessages( () -> new CreateReportAction( report, LicensedModule.SoapUIPro ).actionPerformed( null ) );
		for( Window window : Window.getWindows() )
			assertFalse( window instanceof Dialog && "Create Report".equals( ( ( Dialog )window ).getTitle() ) );

		project.run( new StringToObjectMap(), false );

		ProjectTestSuiteResultsSubReport results = ( ProjectTestSuiteResultsSubReport )report
				.getSubReportByName( ProjectTestSuiteResultsSubReportFactory.ID );
		ExportableJRBeanCollectionDataSource<TestSuiteRunnerResultWrapper> suites = ( ExportableJRBeanCollectionDataSource<TestSuiteRunnerResultWrapper> )results
				.getJRDataSource();
		assertEquals( 2, suites.getRowCount() );
		for( int i = 0; i < 2; i++ )
		{
			TestSuiteRunnerResultWrapper suite = suites.getRow( i );
			assertEquals( i == 0 ? "First Suite" : "Second Suite", suite.getTestSuiteName() );
			assertEquals( "FINISHED", suite.getStatus() );
			ExportableJRBeanCollectionDataSource<TestRunnerResultWrapper> cases = suite.getTestRunnerResults();
			assertEquals( 1, cases.getRowCount() );
			assertEquals( suite.getTestSuiteName() + " Case", cases.getRow( 0 ).getTestCaseName() );
			assertEquals( "FINISHED", cases.getRow( 0 ).getStatus() );
		}

		// the same report written out by the export engine shows each suite and case with its result
		new ExportReportEngine().getGeneratableReports( report ).iterator().next()
				.generate( null, new String[] { "XML" }, folder.getRoot().getPath() );
		String xml = new String( Files.readAllBytes( new File( folder.getRoot(), "testSuiteResults.xml" ).toPath() ),
				StandardCharsets.UTF_8 );
		String[] written = xml.split( "<testSuite>" );
		assertEquals( 3, written.length );
		for( int i = 0; i < 2; i++ )
		{
			String suite = i == 0 ? "First Suite" : "Second Suite";
			assertTrue( xml, written[i + 1].matches( "(?s)\\s*<startTime>[^<]*</startTime>\\s*<status>FINISHED</status>"
					+ ".*<testSuiteName>" + suite + "</testSuiteName>.*<status>FINISHED</status>\\s*<testCaseId>[^<]*"
					+ "</testCaseId>\\s*<testCaseName>" + suite + " Case</testCaseName>.*" ) );
		}
	}

	/**
	 * The Pro test case panel has Create Report, as the suite panel has; without a licence it refuses.
	 */
	@Test
	public void theTestCasePanelsCreateReportIsRefusedWithoutALicence() throws Exception
	{
		StartedProgram.start();
		WsdlTestCasePro testCase = ( WsdlTestCasePro )new WsdlProjectPro().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		Container panel = PanelBuilderRegistry.getPanelBuilder( testCase ).buildDesktopPanel( testCase ).getComponent();
		List<AbstractButton> create = new ArrayList<AbstractButton>();
		for( AbstractButton button : SwingComponents.findAll( panel, AbstractButton.class ) )
			if( button.getAction() instanceof CreateReportAction )
				create.add( button );
		assertEquals( 1, create.size() );

		closingMessages( create.get( 0 )::doClick );
		for( Window window : Window.getWindows() )
			assertFalse( window instanceof Dialog && "Create Report".equals( ( ( Dialog )window ).getTitle() ) );
	}
}
