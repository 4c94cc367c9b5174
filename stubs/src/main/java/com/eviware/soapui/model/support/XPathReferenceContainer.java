// Stand-in for the SoapUI host core: an item whose configuration holds XPath expressions that refer to other items.
package com.eviware.soapui.model.support;

public interface XPathReferenceContainer
{
	public XPathReference[] getXPathReferences();
}
