// Stand-in for the SoapUI host core: a submit of a request.
package com.eviware.soapui.model.iface;

public interface Submit
{
	public Request getRequest();

	/**
	 * The response received, or null while none has come.
	 */
	public Response getResponse();

	/**
	 * Why the request could not be sent, or null.
	 */
	public Exception getError();
}
