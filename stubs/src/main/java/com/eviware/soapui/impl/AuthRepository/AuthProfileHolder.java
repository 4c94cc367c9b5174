// Stand-in for the SoapUI host core: something (an interface, a request) that names the auth profile it uses.
package com.eviware.soapui.impl.AuthRepository;

public interface AuthProfileHolder
{
	public String getAuthProfile();
}
