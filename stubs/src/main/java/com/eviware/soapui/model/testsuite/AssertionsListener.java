// Stand-in for the SoapUI host core: a listener of the assertions added to, removed from or moved in an Assertable.
package com.eviware.soapui.model.testsuite;

public interface AssertionsListener
{
	public void assertionAdded( TestAssertion assertion );

	public void assertionRemoved( TestAssertion assertion );

	public void assertionMoved( TestAssertion assertion, int ix );
}
