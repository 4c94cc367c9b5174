// Stand-in for the SoapUI host core: an XPath that an assertion checked in a message, with the assertion's label.
package com.eviware.soapui.model.testsuite;

public interface AssertedXPath
{
	public String getLabel();

	public String getPath();
}
