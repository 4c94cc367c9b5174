// Stand-in for the SoapUI host core: an item that holds assertions over its content.
package com.eviware.soapui.model.testsuite;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;

public interface Assertable
{
	public enum AssertionStatus
	{
		UNKNOWN, VALID, FAILED
	}

	public TestAssertion addAssertion( String selection );

	public void removeAssertion( TestAssertion assertion );

	public int getAssertionCount();

	public TestAssertion getAssertionAt( int c );

	public AssertionStatus getAssertionStatus();

	public List<TestAssertion> getAssertionList();

	public Map<String, TestAssertion> getAssertions();

	public TestAssertion getAssertionByName( String name );

	public String getAssertableContentAsXml();

	public String getAssertableContent();

	public String getDefaultAssertableContent();

	public TestStep getTestStep();

	public ModelItem getModelItem();

	public void addAssertionsListener( AssertionsListener listener );

	public void removeAssertionsListener( AssertionsListener listener );

	/**
	 * Whether the assertions check requests, responses or both.
	 */
	public TestAssertionRegistry.AssertableType getAssertableType();

	public Interface getInterface();

	/**
	 * Adds a copy of the given assertion under the given name.
	 */
	public TestAssertion cloneAssertion( TestAssertion source, String name );

	/**
	 * Moves the assertion at the index by the offset; the moved assertion.
	 */
	public TestAssertion moveAssertion( int ix, int offset );
}
