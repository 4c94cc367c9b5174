package com.eviware.soapui.security.assertion;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ErrorLevel;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.security.scan.WeakAuthenticationScan;

/**
 * Fails when the request authenticates with a weak password: shorter than eight characters or a commonly used one.
 */
public class WeakPasswordAssertion extends WsdlMessageAssertion implements RequestAssertion
{
	public final static String ID = "WeakPassword";
	public final static String LABEL = "Weak Password Detection";
	public final static String DESCRIPTION = "Checks whether the request authenticates with a weak password.";
	private final static int MIN_LENGTH = 8;
	private final static Set<String> COMMON_PASSWORDS = new HashSet<String>( Arrays.asList( "password", "123456",
			"12345678", "qwerty", "abc123", "letmein", "admin", "welcome", "monkey", "111111", "password1", "iloveyou" ) );
	private final static String advice = "Use a password of at least " + MIN_LENGTH
			+ " characters that is not a common one";

	public WeakPasswordAssertion( TestAssertionConfig config, Assertable assertable )
	{
		super( config, assertable, true, false, false, false );
	}

	@Override
	protected String internalAssertResponse( MessageExchange messageExchange, SubmitContext context )
			throws AssertionException
	{
		Request request = messageExchange.getResponse().getRequest();
		String password = request instanceof AbstractHttpRequest ? ( ( AbstractHttpRequest<?> )request ).getPassword()
				: null;

		if( password == null )
			return "OK";

		if( password.length() < MIN_LENGTH )
			throw new AssertionException( new AssertionError( ErrorLevel.ERROR, "The password is shorter than "
					+ MIN_LENGTH + " characters", advice ) );
		if( COMMON_PASSWORDS.contains( password.toLowerCase() ) )
			throw new AssertionException( new AssertionError( ErrorLevel.ERROR, "The password is a commonly used one",
					advice ) );
		return "OK";
	}

	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			super( ID, LABEL, WeakPasswordAssertion.class, WeakAuthenticationScan.class );
		}

		@Override
		public String getCategory()
		{
			return "Security";
		}

		@Override
		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return WeakPasswordAssertion.class;
		}

		@Override
		public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry( ID, LABEL, DESCRIPTION );
		}
	}
}
