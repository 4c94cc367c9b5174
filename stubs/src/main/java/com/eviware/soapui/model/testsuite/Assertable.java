// Stand-in for the SoapUI host core: an item that holds assertions over its content.
package com.eviware.soapui.model.testsuite;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.model.ModelItem;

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
}
