package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.CredentialsConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ErrorLevel;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.security.scan.WeakAuthenticationScan;

import java.util.ArrayList;
import java.util.List;

public class BasicAuthAssertion extends WsdlMessageAssertion implements RequestAssertion
{
	public final static String ID = "BasicAuth";
	public final static String LABEL = "Basic Authentication Detection";
	public final static String DESCRIPTION = "Checks if and how Basic Authentication is used.";
	private final static String schemeAdvice = "Consider a more secure authentication scheme than Basic authentication";
	private final static String tlsAdvice = "Use HTTPS/TLS rather than unencrypted HTTP";

	public BasicAuthAssertion( TestAssertionConfig config, Assertable assertable )
	{
		super( config, assertable, true, false, false, false );
	}

	@Override
	protected String internalAssertResponse( MessageExchange messageExchange, SubmitContext context )
			throws AssertionException
	{
		List<AssertionError> errors = new ArrayList<AssertionError>();
		String authType = messageExchange.getResponse().getRequest().getAuthType();

		// Compared against the enum constants' string forms; a null or any other auth type matches
		// neither, so the assertion returns OK.
		if( CredentialsConfig.AuthType.PREEMPTIVE.toString().equals( authType )
				|| CredentialsConfig.AuthType.GLOBAL_HTTP_SETTINGS.toString().equals( authType ) )
		{
			errors.add( new AssertionError( ErrorLevel.INFO, "Basic Authentication is used", schemeAdvice ) );
			if( isPlainHttp( messageExchange ) )
				errors.add( new AssertionError( ErrorLevel.ERROR,
						"Basic Authentication is used over a non-secure protocol: HTTP", tlsAdvice ) );
		}

		if( !errors.isEmpty() )
		{
			throw new AssertionException( errors.toArray( new AssertionError[errors.size()] ) );
		}
		else
		{
			return "OK";
		}
	}

	private boolean isPlainHttp( MessageExchange messageExchange )
	{
		// A literal, case-sensitive prefix test on the endpoint string.
		return messageExchange.getResponse().getRequest().getEndpoint().startsWith( "http://" );
	}

	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			// Passes ID, LABEL, this class and WeakAuthenticationScan to the base factory.
			super( ID, LABEL, BasicAuthAssertion.class, WeakAuthenticationScan.class );
		}

		@Override
		public String getCategory()
		{
			return "Security";
		}

		@Override
		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return BasicAuthAssertion.class;
		}

		@Override
		public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry( ID, LABEL, DESCRIPTION );
		}
	}
}
