// Stand-in for the SoapUI host core's plugin API: a factory registered in the factory registry under its type.
package com.eviware.soapui.plugins;

public interface SoapUIFactory
{
	public Class<?> getFactoryType();
}
