// Stand-in for the SoapUI host core: an HTTP, REST or SOAP request.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.Request;

public interface AbstractHttpRequestInterface<T> extends Request
{
	public String getRequestContent();
}
