// Stand-in for the SoapUI host core: an XPath that an assertion checked in a message, with the assertion's label.
package com.eviware.soapui.model.testsuite;

import org.apache.xmlbeans.XmlObject;

public interface AssertedXPath
{
	public String getLabel();

	public String getPath();

	public TestAssertion getAssertion();

	/**
	 * The node of the message that the XPath selected.
	 */
	public XmlObject getAssertedContent();
}
