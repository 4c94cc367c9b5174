// Stand-in for the SoapUI host core: a property expansion whose XPath can be changed and written back where it came from.
package com.eviware.soapui.model.propertyexpansion;

public interface MutablePropertyExpansion extends PropertyExpansion
{
	public void setXPath( String xpath );

	public void update() throws Exception;
}
