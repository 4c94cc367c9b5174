// Stand-in for the SoapUI host core: a request of an interface operation.
package com.eviware.soapui.model.iface;

public interface Request
{
	public String getEndpoint();

	public String getAuthType();
}
