// Stand-in for the SoapUI host core: a message exchange whose request was checked by XPath assertions.
package com.eviware.soapui.model.testsuite;

public interface RequestAssertedMessageExchange
{
	public AssertedXPath[] getAssertedXPathsForRequest();
}
