// Stand-in for the SoapUI host core: a property of a project's environment.
package com.eviware.soapui.model.environment;

public interface Property
{
	public String getName();

	public String getValue();

	public void release();
}
