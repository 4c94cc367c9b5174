package com.eviware.soapui.impl.wsdl.mock.dispatch;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Test;

import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;

public class ProMockOperationDispatchersTest
{
	private RestMockService mockService;
	private RestMockAction action;
	private RestMockResponse found;
	private RestMockResponse missing;

	@Before
	public void createMockAction()
	{
		mockService = new RestMockService( new WsdlProject(), RESTMockServiceConfig.Factory.newInstance() );
		action = mockService.addEmptyMockAction( HttpMethod.POST, "/books/{id}" );
		found = action.addNewMockResponse( "Found" );
		missing = action.addNewMockResponse( "Missing" );
		action.setDefaultResponse( "Missing" );

		MockOperationDispatchRegistry.putFactory( MockOperationDispatchStyleConfig.XPATH.toString(),
				new ProXPathMockOperationDispatcher.ProFactory() );
		MockOperationDispatchRegistry.putFactory( MockOperationDispatchStyleConfig.QUERY_MATCH.toString(),
				new ProQueryMatchMockOperationDispatcher.ProFactory() );
		MockOperationDispatchRegistry.putFactory( MockOperationDispatchStyleConfig.PARAMETER.toString(),
				new RestParameterDispatcher.Factory() );
	}

	@Test
	public void xpathDispatcherReturnsTheResponseNamedInTheRequest() throws Exception
	{
		MockOperationDispatcher dispatcher = MockOperationDispatchRegistry.buildDispatcher( "XPATH", action );
		action.setScript( "$this//answer" );

		assertSame( found, dispatcher.selectMockResponse( request( "<book><answer>Found</answer></book>", null ), null ) );
		assertSame( missing, dispatcher.selectMockResponse( request( "<book><answer>Gone</answer></book>", null ), null ) );
	}

	@Test
	public void queryMatchDispatcherReturnsTheResponseOfTheFirstMatchingQuery() throws Exception
	{
		ProQueryMatchMockOperationDispatcher dispatcher = ( ProQueryMatchMockOperationDispatcher )MockOperationDispatchRegistry
				.buildDispatcher( "QUERY_MATCH", action );
		QueryMatchMockOperationDispatcher.Query query = dispatcher.addQuery( "In stock" );
		query.setQuery( "declare namespace s='urn:shop'; $this//s:stock" );
		query.setMatch( "yes" );
		query.setResponse( "Found" );

		String request = "<s:book xmlns:s='urn:shop'><s:stock>%s</s:stock></s:book>";
		assertSame( found, dispatcher.selectMockResponse( request( String.format( request, "yes" ), null ), null ) );
		assertSame( missing, dispatcher.selectMockResponse( request( String.format( request, "no" ), null ), null ) );

		// the queries are kept in the action's config: the virt read back from it (as a saved project is) has them
		RestMockAction loaded = new RestMockService( new WsdlProject(), RESTMockServiceConfig.Factory.parse( mockService
				.getConfig().xmlText() ) ).getMockOperationList().get( 0 );
		assertSame( loaded.getMockResponseByName( "Found" ), MockOperationDispatchRegistry.buildDispatcher( "QUERY_MATCH",
				loaded ).selectMockResponse( request( String.format( request, "yes" ), null ), null ) );
	}

	@Test
	public void parameterDispatcherIgnoresItsRulesWithoutAServiceVLicence() throws Exception
	{
		MockOperationDispatcher dispatcher = MockOperationDispatchRegistry.buildDispatcher( "PARAMETER", action );
		ParameterDispatcherRule rule = action.getParameterRuleEngine( new RestParameterDispatcherContext( action ) ).addRule( "Known book" );
		rule.getConditions().add( new ParameterDispatcherRule.Condition( ParameterDispatcherRule.ParameterType.PATH, "id", "7" ) );
		rule.setReturnResponseName( "Found" );

		// the rule holds, but no licence is ever valid: the default response is returned
		assertTrue( rule.evaluateRule( request( "", "7" ).getHttpRequest() ) );
		assertSame( missing, dispatcher.selectMockResponse( request( "", "7" ), null ) );
	}

	// a REST mock request for /books/{id} with the given body
	private static RestMockRequest request( final String body, final String id )
	{
		InvocationHandler handler = new InvocationHandler()
		{
			public Object invoke( Object proxy, Method method, Object[] args )
			{
				if( method.getName().equals( "getReader" ) )
					return new BufferedReader( new StringReader( body ) );
				if( method.getName().equals( "getRequestURI" ) )
					return "/books/" + id;
				return null;
			}
		};
		return new RestMockRequest( ( HttpServletRequest )Proxy.newProxyInstance( ProMockOperationDispatchersTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, handler ) );
	}
}
