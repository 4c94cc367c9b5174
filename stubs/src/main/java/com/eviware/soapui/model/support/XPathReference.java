// Stand-in for the SoapUI host core: an XPath expression kept in a model item that points into a property's XML.
package com.eviware.soapui.model.support;

public interface XPathReference
{
	public String getLabel();

	public String getXPath();

	public void setXPath( String xpath );

	/**
	 * Writes the XPath set with setXPath back to the model item that holds it.
	 */
	public void update();
}
