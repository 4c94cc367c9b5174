// Stand-in for the SoapUI host core: the registry of assertion factories, by assertion type.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import java.util.LinkedHashMap;
import java.util.Map;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;

public class TestAssertionRegistry
{
	/**
	 * What an assertable's assertions check.
	 */
	public enum AssertableType
	{
		REQUEST, RESPONSE, BOTH
	}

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

	/**
	 * The registered factories, in the order they were added.
	 */
	public java.util.Collection<AbstractTestAssertionFactory> getFactories()
	{
		return factories.values();
	}

	/**
	 * The type of the assertion registered with the given label (or type), null if none is.
	 */
	public String getAssertionTypeForName( String name )
	{
		for( AbstractTestAssertionFactory factory : factories.values() )
		{
			if( factory.getAssertionLabel().equals( name ) || factory.getAssertionId().equals( name ) )
				return factory.getAssertionId();
		}
		return null;
	}

	/**
	 * Whether the assertion of the given label (or type) can check the assertable.
	 */
	public boolean canAssert( String name, Assertable assertable )
	{
		AbstractTestAssertionFactory factory = factories.get( getAssertionTypeForName( name ) );
		return factory != null && factory.canAssert( assertable );
	}

	/**
	 * Whether the assertion of the given label (or type) can check the property of the model item.
	 */
	public boolean canAssert( String name, TestPropertyHolder modelItem, String property )
	{
		AbstractTestAssertionFactory factory = factories.get( getAssertionTypeForName( name ) );
		return factory != null && factory.canAssert( modelItem, property );
	}
}
