// Stand-in for the SoapUI host core: a request received by a REST mock service.
package com.eviware.soapui.impl.rest.mock;

import javax.servlet.http.HttpServletRequest;

import com.eviware.soapui.impl.support.AbstractMockRequest;

public class RestMockRequest extends AbstractMockRequest
{
	public RestMockRequest( HttpServletRequest request )
	{
		super( request );
	}
}
