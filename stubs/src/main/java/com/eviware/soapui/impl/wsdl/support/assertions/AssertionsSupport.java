// Stand-in for the SoapUI host core: the assertions of an assertable item, built from its configuration by the registry.
package com.eviware.soapui.impl.wsdl.support.assertions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

public class AssertionsSupport
{
	private final Assertable assertable;
	private final AssertableConfig config;
	private final List<TestAssertion> assertions = new ArrayList<TestAssertion>();
	private final List<AssertionsListener> listeners = new ArrayList<AssertionsListener>();

	public AssertionsSupport( Assertable assertable, AssertableConfig config )
	{
		this.assertable = assertable;
		this.config = config;
		refresh();
	}

	/**
	 * Rebuilds the assertions from the configuration.
	 */
	public void refresh()
	{
		assertions.clear();
		for( TestAssertionConfig assertionConfig : config.getAssertionList() )
		{
			TestAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion( assertionConfig, assertable );
			if( assertion != null )
				assertions.add( assertion );
		}
	}

	/**
	 * Adds an assertion of the registered type with the given label or id; null if no factory is registered for it.
	 */
	public TestAssertion addAssertion( String selection )
	{
		String type = TestAssertionRegistry.getInstance().getAssertionTypeForName( selection );
		TestAssertionConfig assertionConfig = config.addNewAssertion();
		assertionConfig.setType( type == null ? selection : type );
		assertionConfig.setName( selection );
		assertionConfig.setId( ModelSupport.generateModelItemID() );
		TestAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion( assertionConfig, assertable );
		if( assertion == null )
		{
			config.removeAssertion( config.getAssertionList().size() - 1 );
			return null;
		}
		assertions.add( assertion );
		for( AssertionsListener listener : listeners.toArray( new AssertionsListener[0] ) )
			listener.assertionAdded( assertion );
		return assertion;
	}

	public void removeAssertion( TestAssertion assertion )
	{
		int ix = assertions.indexOf( assertion );
		if( ix < 0 )
			return;
		assertions.remove( ix );
		config.removeAssertion( ix );
		for( AssertionsListener listener : listeners.toArray( new AssertionsListener[0] ) )
			listener.assertionRemoved( assertion );
	}

	/**
	 * Adds a copy of the assertion under the name, with an id of its own.
	 */
	public TestAssertion cloneAssertion( TestAssertion source, String name )
	{
		TestAssertionConfig assertionConfig = ( TestAssertionConfig )( ( WsdlMessageAssertion )source ).getConfig().copy();
		assertionConfig.setName( name );
		assertionConfig.setId( ModelSupport.generateModelItemID() );
		TestAssertionConfig added = config.addNewAssertion();
		added.set( assertionConfig );
		TestAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion( added, assertable );
		assertions.add( assertion );
		for( AssertionsListener listener : listeners.toArray( new AssertionsListener[0] ) )
			listener.assertionAdded( assertion );
		return assertion;
	}

	public TestAssertion moveAssertion( int ix, int offset )
	{
		TestAssertion assertion = assertions.get( ix );
		TestAssertionConfig moved = ( TestAssertionConfig )config.getAssertionList().get( ix ).copy();
		config.removeAssertion( ix );
		TestAssertionConfig inserted = config.insertAssertion( moved, ix + offset );
		// the moved assertion reads its configuration where it now stands
		if( assertion instanceof WsdlMessageAssertion )
			( ( WsdlMessageAssertion )assertion ).updateConfig( inserted );
		assertions.remove( ix );
		assertions.add( ix + offset, assertion );
		for( AssertionsListener listener : listeners.toArray( new AssertionsListener[0] ) )
			listener.assertionMoved( assertion, ix + offset );
		return assertion;
	}

	public int getAssertionCount()
	{
		return assertions.size();
	}

	public TestAssertion getAssertionAt( int c )
	{
		return assertions.get( c );
	}

	public List<TestAssertion> getAssertionList()
	{
		return new ArrayList<TestAssertion>( assertions );
	}

	public Map<String, TestAssertion> getAssertions()
	{
		Map<String, TestAssertion> result = new LinkedHashMap<String, TestAssertion>();
		for( TestAssertion assertion : assertions )
			result.put( assertion.getName(), assertion );
		return result;
	}

	public TestAssertion getAssertionByName( String name )
	{
		return getAssertions().get( name );
	}

	/**
	 * Failed if any assertion failed, unknown if any is unknown, else valid.
	 */
	public Assertable.AssertionStatus getAssertionStatus()
	{
		Assertable.AssertionStatus status = Assertable.AssertionStatus.VALID;
		for( TestAssertion assertion : assertions )
		{
			if( assertion.getStatus() == Assertable.AssertionStatus.FAILED )
				return Assertable.AssertionStatus.FAILED;
			if( assertion.getStatus() == Assertable.AssertionStatus.UNKNOWN )
				status = Assertable.AssertionStatus.UNKNOWN;
		}
		return status;
	}

	public void addAssertionsListener( AssertionsListener listener )
	{
		listeners.add( listener );
	}

	public void removeAssertionsListener( AssertionsListener listener )
	{
		listeners.remove( listener );
	}
}
