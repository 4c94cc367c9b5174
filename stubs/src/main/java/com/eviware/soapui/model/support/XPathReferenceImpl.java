// Stand-in for the SoapUI host core: an XPath held in the named bean property of a target object.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.TestProperty;

public class XPathReferenceImpl implements XPathReference
{
	private final String label;

	public XPathReferenceImpl( String label, TestProperty contextProperty, Object target, String xpathPropertyName )
	{
		this.label = label;
	}

	@Override
	public String getLabel()
	{
		return label;
	}
}
