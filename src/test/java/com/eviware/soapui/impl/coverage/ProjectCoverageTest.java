package com.eviware.soapui.impl.coverage;

import static com.eviware.soapui.impl.coverage.CoverageTestSupport.exchange;
import static com.eviware.soapui.impl.coverage.CoverageTestSupport.fake;
import static com.eviware.soapui.impl.coverage.CoverageTestSupport.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.coverage.report.CoverageBuilder;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.LoopbackSoapServer;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.RequestAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageRegistry;

import java.util.Arrays;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

public class ProjectCoverageTest
{
	private static final String PLACE_WITHOUT_NOTE = soap( "<o:order currency='EUR'><o:id>1</o:id><o:name>pen</o:name></o:order>" );

	@Test
	public void aRunOfRequestsToTwoOperationsCoversTwoOfThreeAndTheElementsTheySent() throws Exception
	{
		WsdlProject project = new WsdlProject();
		WsdlInterface iface = CoverageTestSupport.importShop( project );
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		ProjectCoverage coverage;
		try( LoopbackSoapServer server = new LoopbackSoapServer( soap( "<o:receipt>1</o:receipt>" ) ) )
		{
			addRequestStep( testCase, iface.getOperationByName( "place" ), PLACE_WITHOUT_NOTE, server.getUrl() );
			addRequestStep( testCase, iface.getOperationByName( "cancel" ), soap( "<o:cancel><o:id>1</o:id></o:cancel>" ),
					server.getUrl() );

			// the coverage is collected as the program collects it from a run: by the builder listening to the run
			CoverageBuilder builder = new CoverageBuilder();
			builder.init( project );
			testCase.addTestRunListener( builder );
			assertEquals( TestRunner.Status.FINISHED, testCase.run( null, false ).getStatus() );
			assertEquals( Arrays.asList( "\"place\"", "\"cancel\"" ), server.getActions() );
			coverage = ProjectCoverageRegistry.getProjectCoverage( project.getName() );
		}

		int covered = 0;
		WsdlInterfaceCoverage interfaceCoverage = ( WsdlInterfaceCoverage )coverage.getInterfaceCoverage( iface );
		for( WsdlOperationCoverage operationCoverage : interfaceCoverage.getOperations() )
			if( operationCoverage.getCoverageCount() > 0 )
				covered++ ;
		assertEquals( 3, interfaceCoverage.getOperations().size() );
		assertEquals( 2, covered );

		// order, its currency, id and name were sent; the note was not
		RequestCoverage placeRequest = interfaceCoverage.getOperationCoverage( iface.getOperationByName( "place" ) )
				.getRequestCoverage();
		assertEquals( 5, placeRequest.getElementCount() );
		assertEquals( 4, placeRequest.getCoverageCount() );
		assertFalse( lineOf( placeRequest, "note>" ).isCovered() );
		assertTrue( lineOf( placeRequest, "name>" ).isCovered() );
		assertTrue( lineOf( placeRequest, "currency=" ).getSegments().iterator().next().isCovered() );
	}

	@Test
	public void valuesCountAsTheCoverageSettingsSayAndAssertionsCountApart() throws Exception
	{
		WsdlProject project = new WsdlProject();
		WsdlInterface iface = CoverageTestSupport.importShop( project );
		ProjectCoverage coverage = new ProjectCoverage( project, new CoverageConfig( project ), false );
		coverage.init();
		RequestCoverage placeRequest = ( ( WsdlOperationCoverage )coverage.getOperationCoverage( iface
				.getOperationByName( "place" ) ) ).getRequestCoverage();

		// an empty id and a generated '?' name
		String sent = soap( "<o:order currency='EUR'><o:id></o:id><o:name>?</o:name><o:note>x</o:note></o:order>" );
		TestAssertion assertion = fake( TestAssertion.class, "getName", "note checked" );
		XmlObject note = XmlObject.Factory.parse( sent ).selectPath(
				"declare namespace o='urn:shop' .//o:note" )[0];
		AssertedXPath assertedNote = fake( AssertedXPath.class, "getPath", "//o:note", "getAssertion", assertion,
				"getAssertedContent", note );

		int[] counts = new int[4];
		for( int setting = 0; setting < 4; setting++ )
		{
			project.getSettings().setBoolean( CoverageSettings.COUNT_EMPTY_VALUES, ( setting & 1 ) != 0 );
			project.getSettings().setBoolean( CoverageSettings.COUNT_GENERATED_VALUES, ( setting & 2 ) != 0 );
			coverage.clear();
			coverage.accumulateMessageExchange( exchange( new Class<?>[] { RequestAssertedMessageExchange.class },
					"getOperation", iface.getOperationByName( "place" ), "getRequestContent", sent,
					"getAssertedXPathsForRequest", new AssertedXPath[] { assertedNote } ) );
			counts[setting] = placeRequest.getCoverageCount();

			// the assertion covers the note whatever the settings say
			assertEquals( 1, placeRequest.getAssertionCoverageCount() );
			assertEquals( 1, placeRequest.getAssertionCoverage( assertion ).getAssertionCoverageCount() );
		}

		// order, currency and note always; the empty id and the '?' name only as the settings say
		assertEquals( 3, counts[0] );
		assertEquals( 4, counts[1] );
		assertEquals( 4, counts[2] );
		assertEquals( 5, counts[3] );
	}

	@Test
	public void restResourcesAndMethodsUsedByRequestsAreCovered() throws Exception
	{
		WsdlProject project = new WsdlProject();
		RestService service = ( RestService )project.addNewInterface( "Shop", RestService.TYPE );
		RestResource orders = service.addNewResource( "orders", "/orders" );
		RestMethod list = orders.addNewMethod( "list" );
		list.addProperty( "page" );
		orders.addNewMethod( "create" ).addProperty( "name" );
		service.addNewResource( "customers", "/customers" ).addNewMethod( "get" ).addProperty( "id" );

		ProjectCoverage coverage = new ProjectCoverage( project, new CoverageConfig( project ), false );
		coverage.init();

		RestRequest request = list.addNewRequest( "Request 1" );
		request.getParams().addProperty( "page" ).setValue( "2" );
		request.setResponse( fake( HttpResponse.class, "getStatusCode", 200 ), null );
		coverage.accumulateMessageExchange( exchange( new Class<?>[0], "getOperation", orders, "getModelItem", request ) );

		RestServiceCoverage serviceCoverage = coverage.getRestServiceCoverage( service );
		RestResourceCoverage ordersCoverage = serviceCoverage.getOperationCoverage( orders );
		assertEquals( 1, ordersCoverage.getMethod( list ).getCoverageCount() );
		assertEquals( 0, ordersCoverage.getMethod( orders.getRestMethodByName( "create" ) ).getCoverageCount() );
		assertEquals( 0, serviceCoverage.getOperationCoverage( service.getResourceByName( "customers" ) )
				.getCoverageCount() );
		assertEquals( 1, serviceCoverage.getCoverageCount() );
		assertEquals( 3, serviceCoverage.getElementCount() );
	}

	@Test
	public void aParameterAddedToAMethodAfterTheCoverageWasBuiltIsNoObstacle() throws Exception
	{
		WsdlProject project = new WsdlProject();
		RestService service = ( RestService )project.addNewInterface( "Shop", RestService.TYPE );
		RestResource orders = service.addNewResource( "orders", "/orders" );
		RestMethod list = orders.addNewMethod( "list" );

		ProjectCoverage coverage = new ProjectCoverage( project, new CoverageConfig( project ), false );
		coverage.init();

		list.addProperty( "page" );
		RestRequest request = list.addNewRequest( "Request 1" );
		request.getParams().addProperty( "page" ).setValue( "2" );
		request.setResponse( fake( HttpResponse.class, "getStatusCode", 200 ), null );
		coverage.accumulateMessageExchange( exchange( new Class<?>[0], "getOperation", orders, "getModelItem", request ) );
	}

	private static void addRequestStep( WsdlTestCase testCase, WsdlOperation operation, String content, String endpoint )
	{
		WsdlRequest request = operation.addNewRequest( operation.getName() );
		request.setRequestContent( content );
		request.setEndpoint( endpoint );
		testCase.addTestStep( WsdlTestRequestStepFactory.createConfig( request, operation.getName() ) );
	}

	private static LineCoverage lineOf( MessageCoverage coverage, String text )
	{
		List<String> lines = com.eviware.soapui.support.StringUtils.splitLines( coverage.getDefaultMessage() );
		for( int line = 0; line < lines.size(); line++ )
			if( lines.get( line ).contains( text ) )
				return coverage.getHeadersAndBodyCoverage( null ).getLineCoverage()[line];
		throw new AssertionError( text + " is not in " + coverage.getDefaultMessage() );
	}
}
