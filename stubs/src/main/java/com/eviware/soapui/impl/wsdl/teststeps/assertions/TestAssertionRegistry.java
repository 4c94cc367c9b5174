// Stand-in for the SoapUI host core: the registry of assertion factories, by assertion type.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import java.util.LinkedHashMap;
import java.util.Map;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;

public class TestAssertionRegistry
{
	private static final TestAssertionRegistry instance = new TestAssertionRegistry();
	private final Map<String, AbstractTestAssertionFactory> factories = new LinkedHashMap<String, AbstractTestAssertionFactory>();

	public static TestAssertionRegistry getInstance()
	{
		return instance;
	}

	public void addAssertion( AbstractTestAssertionFactory factory )
	{
		factories.put( factory.getAssertionId(), factory );
	}

	/**
	 * Builds the assertion of the configured type, or returns null when no factory is registered for it
	 */
	public TestAssertion buildAssertion( TestAssertionConfig config, Assertable assertable )
	{
		AbstractTestAssertionFactory factory = factories.get( config.getType() );
		return factory == null ? null : factory.buildAssertion( config, assertable );
	}
}
