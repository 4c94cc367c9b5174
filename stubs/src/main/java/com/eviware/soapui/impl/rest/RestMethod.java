// Stand-in for the SoapUI host core: an HTTP method of a REST resource.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.model.iface.Operation;

public interface RestMethod extends Operation
{
	public RestRequestInterface.HttpMethod getMethod();
}
