/*
 * Exposes one named property of a model item as assertable content and pairs that item with the
 * assertion test step it belongs to. Assertion code reads the content through
 * getAssertableContent, which looks the property up on the source item on every call instead of
 * storing it. The XML form returns the same text, and the content type is reported as BOTH.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.List;
import java.util.Map;

public class AssertionEntrySource implements Assertable
{
	private String propertyName;
	private ModelItem sourceItem;
	private AssertionTestStep testStep;

	/**
	 * sourceItem must be a TestPropertyHolder for getAssertableContent to work, and propertyName
	 * selects which of its properties is read.
	 */
	public AssertionEntrySource( ModelItem sourceItem, String propertyName, AssertionTestStep testStep )
	{
		this.propertyName = propertyName;
		this.sourceItem = sourceItem;
		this.testStep = testStep;
	}

	private static TestCase testCaseOf( AssertionTestStep testStep )
	{
		return testStep.getTestCase();
	}

	public ModelItem getSourceItem()
	{
		return this.sourceItem;
	}


	public TestAssertion addAssertion( String selectedAssertableContent )
	{
		return null;
	}

	public void addAssertionsListener( AssertionsListener listener )
	{
	}

	public int getAssertionCount()
	{
		return 0;
	}

	public TestAssertion getAssertionAt( int index )
	{
		return null;
	}

	public void removeAssertionsListener( AssertionsListener listener )
	{
	}

	public void removeAssertion( TestAssertion assert1 )
	{
	}

	public AssertionStatus getAssertionStatus()
	{
		return null;
	}

	public String getAssertableContent()
	{
		// The cast throws ClassCastException when the source item is not a TestPropertyHolder, and
		// the value is fetched fresh on each call rather than cached.
		return ( ( TestPropertyHolder )getSourceItem() ).getPropertyValue( this.propertyName );
	}

	public String getAssertableContentAsXml()
	{
		return getAssertableContent();
	}

	public String getDefaultAssertableContent()
	{
		return null;
	}

	public TestAssertionRegistry.AssertableType getAssertableType()
	{
		return TestAssertionRegistry.AssertableType.BOTH;
	}

	public List<TestAssertion> getAssertionList()
	{
		return null;
	}

	public TestAssertion getAssertionByName( String name )
	{
		return null;
	}

	public ModelItem getModelItem()
	{
		// This is the same item as getSourceItem, so the assertable's model item is the property
		// holder rather than the test step.
		return sourceItem;
	}

	public TestStep getTestStep()
	{
		return testStep;
	}

	public Interface getInterface()
	{
		return null;
	}

	public TestAssertion cloneAssertion( TestAssertion source, String name )
	{
		return null;
	}

	public Map<String, TestAssertion> getAssertions()
	{
		return null;
	}

	public TestAssertion moveAssertion( int ix, int offset )
	{
		return null;
	}
}
