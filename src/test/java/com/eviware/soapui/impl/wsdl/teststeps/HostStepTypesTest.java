package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;

/**
 * The host's step types, as the started program's step registry makes them: a new Groovy, HTTP Request and Mock
 * Response step, and a REST Request step for a request of the project, as the New Project dialog adds it.
 */
public class HostStepTypesTest
{
	@Test
	public void hostStepTypesMakeStepsAndARestStepHoldsTheProjectsRequest() throws Exception
	{
		StartedProgram.start();
		WsdlProject project = new WsdlProjectProFactory( null, null ).createNew();
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );

		assertTrue( testCase.addTestStep( "groovy", "Script" ) instanceof WsdlGroovyScriptTestStep );
		assertTrue( testCase.addTestStep( "httprequest", "Http" ) instanceof HttpTestRequestStep );
		assertTrue( testCase.addTestStep( "mockresponse", "Mock" ) instanceof WsdlMockResponseTestStep );

		RestRequest request = ( ( RestService )project.addNewInterface( "Books", RestService.TYPE ) )
				.addNewResource( "Books", "/books" ).addNewMethod( "Get books" ).addNewRequest( "Request 1" );
		request.setRequestContent( "{}" );
		RestTestRequestStep step = ( RestTestRequestStep )testCase.addTestStep( RestRequestStepFactory.createConfig(
				request, "Request 1" ) );

		assertSame( request.getRestMethod(), step.getTestRequest().getRestMethod() );
		assertEquals( "{}", step.getTestRequest().getRequestContent() );
		assertEquals( 4, testCase.getTestStepCount() );
	}
}
