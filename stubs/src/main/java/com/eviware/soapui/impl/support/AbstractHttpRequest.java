// Stand-in for the SoapUI host core: the base of HTTP, REST and SOAP requests.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.Request;

public abstract class AbstractHttpRequest<T> implements Request
{
	public static final String ATTACHMENTS_PROPERTY = AbstractHttpRequest.class.getName() + "@attachments";
}
