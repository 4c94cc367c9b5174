// Stand-in for the SoapUI host core: tells which environment a project runs against.
package com.eviware.soapui.environmentspec;

public interface EnvironmentSpecController
{
	public String getActiveEnvironmentName();
}
