// Stand-in for the SoapUI host core: a transport that sends requests of one protocol.
package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.SubmitContext;

public interface RequestTransport
{
	/**
	 * Sends the request, sets the response on it and returns it.
	 */
	public HttpResponse sendRequest( SubmitContext context, AbstractHttpRequest<?> request ) throws Exception;
}
