package com.eviware.soapui.impl.coverage.report;

import static com.eviware.soapui.impl.coverage.CoverageTestSupport.exchange;
import static com.eviware.soapui.impl.coverage.CoverageTestSupport.soap;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.CoverageTestSupport;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoverageReportBuilderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reportPagesHoldTheCoverageFiguresAndMarkUncoveredLines() throws Exception
	{
		WsdlProject project = new WsdlProject();
		WsdlInterface iface = CoverageTestSupport.importShop( project );
		ProjectCoverage coverage = new ProjectCoverage( project, new CoverageConfig( project ), false );
		coverage.init();
		coverage.accumulateMessageExchange( exchange( new Class<?>[0], "getOperation", iface.getOperationByName( "place" ),
				"getRequestContent", soap( "<o:order currency='EUR'><o:id>1</o:id><o:name>pen</o:name></o:order>" ) ) );

		File frames = new CoverageReportBuilder( coverage, folder.getRoot() ).generateReport();
		assertTrue( frames.isFile() );

		// the project row: 11 elements (place request 5 and response 1, cancel 2, status 2... ), 4 covered
		String projectPage = read( "project.html" );
		assertTrue( projectPage, projectPage.contains( ">" + coverage.getElementCount() + "<" ) );
		assertTrue( projectPage, projectPage.contains( ">4<" ) );
		assertTrue( projectPage, projectPage.contains( "ShopSoap.html" ) );

		// the request of place: the unsent note is marked uncovered, the sent name covered
		String operationPage = read( "ShopSoap-place.html" );
		assertTrue( operationPage, operationPage.matches( "(?s).*class=\"line false\">[^\n]*note.*" ) );
		assertTrue( operationPage, operationPage.matches( "(?s).*class=\"line true\">[^\n]*name.*" ) );
		assertTrue( read( "browser.html" ).contains( "ShopSoap-status.html" ) );
	}

	@Test
	public void theLinksToOperationPagesNameTheFilesWrittenWhenTheInterfaceNameHasASpace() throws Exception
	{
		WsdlProject project = new WsdlProject();
		CoverageTestSupport.importShop( project ).setName( "Shop Soap" );
		ProjectCoverage coverage = new ProjectCoverage( project, new CoverageConfig( project ), false );
		coverage.init();

		new CoverageReportBuilder( coverage, folder.getRoot() ).generateReport();

		assertTrue( new File( folder.getRoot(), "Shop-Soap-status.html" ).isFile() );
		String browser = read( "browser.html" );
		assertTrue( browser, browser.contains( "Shop-Soap-status.html" ) );
	}

	private String read( String name ) throws Exception
	{
		return new String( Files.readAllBytes( new File( folder.getRoot(), name ).toPath() ), StandardCharsets.UTF_8 );
	}
}
