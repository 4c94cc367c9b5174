// Stand-in for the SoapUI host core: a message exchange whose response was checked by XPath assertions.
package com.eviware.soapui.model.testsuite;

public interface ResponseAssertedMessageExchange
{
	public AssertedXPath[] getAssertedXPathsForResponse();
}
