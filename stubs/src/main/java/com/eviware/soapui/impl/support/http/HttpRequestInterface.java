// Stand-in for the SoapUI host core: an HTTP request (plain HTTP or REST): its parameters, body and response.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.ModelItem;

public interface HttpRequestInterface<T> extends AbstractHttpRequestInterface<T>, ModelItem
{
	public RestParamsPropertyHolder getParams();

	public String getMediaType();

	/**
	 * If the request sends a body (its content).
	 */
	public boolean hasRequestBody();

	public void setRequestContent( String content );

	/**
	 * The last response received, or null.
	 */
	public HttpResponse getResponse();
}
