// Stand-in for the SoapUI host core: a filter that sees each request before it is sent and after its response.
package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;

public interface RequestFilter
{
	public void filterRequest( SubmitContext context, Request request );

	public void afterRequest( SubmitContext context, Request request );

	public void afterRequest( SubmitContext context, Response response );
}
