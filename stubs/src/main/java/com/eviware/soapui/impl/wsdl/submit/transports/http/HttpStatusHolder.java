// Stand-in for the SoapUI host core: something that knows the status of an HTTP response.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

public interface HttpStatusHolder
{
	public int getResponseStatusCode();

	public String getResponseStatusLine();
}
