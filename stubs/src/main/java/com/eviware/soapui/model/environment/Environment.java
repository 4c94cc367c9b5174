// Stand-in for the SoapUI host core: a named set of endpoints and settings a project can run against.
package com.eviware.soapui.model.environment;

public interface Environment
{
	public String getName();
}
