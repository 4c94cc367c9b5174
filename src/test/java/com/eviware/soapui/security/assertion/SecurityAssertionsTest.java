package com.eviware.soapui.security.assertion;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.URI;
import org.junit.Test;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.ErrorLevel;
import com.eviware.soapui.support.types.StringToStringsMap;

public class SecurityAssertionsTest
{
	@Test
	public void basicAuthIsReportedAndIsAnErrorOverPlainHttp() throws Exception
	{
		WsdlMessageAssertion assertion = build( new BasicAuthAssertion.Factory(), BasicAuthAssertion.ID );

		assertEquals( AssertionStatus.FAILED, assertion.assertResponse( exchange( "Preemptive", "http://host/api", null ), null ) );
		assertLevels( assertion, ErrorLevel.INFO, ErrorLevel.ERROR );

		assertEquals( AssertionStatus.FAILED,
				assertion.assertResponse( exchange( "Global HTTP Settings", "https://host/api", null ), null ) );
		assertLevels( assertion, ErrorLevel.INFO );

		assertEquals( AssertionStatus.VALID, assertion.assertResponse( exchange( "NTLM", "http://host/api", null ), null ) );
	}

	@Test
	public void sensitiveFileStatusCodesFailAsErrorOrWarning() throws Exception
	{
		WsdlMessageAssertion assertion = build( new SensitiveFilesHttpStatusCodeAssertion.Factory(),
				SensitiveFilesHttpStatusCodeAssertion.ID );
		SubmitContext context = fake( SubmitContext.class, "getProperty", new URI( "http://host/.git/config", false ) );

		assertEquals( AssertionStatus.FAILED, assertion.assertResponse( exchange( null, null, "HTTP/1.1 200 OK" ), context ) );
		assertLevels( assertion, ErrorLevel.ERROR );
		assertEquals( "http://host/.git/config should not be accessible. This file may contain sensitive information. "
				+ "Received HTTP status code 200.", assertion.getErrors()[0].getMessage() );

		assertEquals( AssertionStatus.FAILED,
				assertion.assertResponse( exchange( null, null, "HTTP/1.1 403 Forbidden" ), context ) );
		assertLevels( assertion, ErrorLevel.WARNING );

		assertEquals( AssertionStatus.VALID,
				assertion.assertResponse( exchange( null, null, "HTTP/1.1 404 Not Found" ), context ) );
		assertEquals( AssertionStatus.FAILED, assertion.assertResponse( exchange( null, null, null ), context ) );
	}

	/**
	 * Registers the factory and builds its assertion from a config, as the program does
	 */
	private static WsdlMessageAssertion build( AbstractTestAssertionFactory factory, String type )
	{
		TestAssertionRegistry.getInstance().addAssertion( factory );
		TestAssertionConfig config = TestAssertionConfig.Factory.newInstance();
		config.setType( type );
		return ( WsdlMessageAssertion )TestAssertionRegistry.getInstance().buildAssertion( config,
				fake( Assertable.class ) );
	}

	private static MessageExchange exchange( String authType, String endpoint, String statusLine )
	{
		Request request = fake( Request.class, "getAuthType", authType, "getEndpoint", endpoint );
		StringToStringsMap headers = new StringToStringsMap();
		if( statusLine != null )
			headers.put( "#status#", Arrays.asList( statusLine ) );

		return fake( MessageExchange.class, "getResponse", fake( Response.class, "getRequest", request ),
				"getResponseHeaders", headers, "hasResponse", true );
	}

	private static void assertLevels( WsdlMessageAssertion assertion, ErrorLevel... levels )
	{
		AssertionError[] errors = assertion.getErrors();
		assertEquals( levels.length, errors.length );
		for( int c = 0; c < levels.length; c++ )
			assertEquals( levels[c], errors[c].getLevel() );
	}

	/**
	 * An implementation of the interface answering the given values by method name, null otherwise
	 */
	static <T> T fake( Class<T> type, Object... namesAndValues )
	{
		final Map<String, Object> values = new HashMap<String, Object>();
		for( int c = 0; c < namesAndValues.length; c += 2 )
			values.put( ( String )namesAndValues[c], namesAndValues[c + 1] );

		return type.cast( Proxy.newProxyInstance( type.getClassLoader(), new Class<?>[] { type },
				( proxy, method, args ) -> values.get( method.getName() ) ) );
	}
}
