// Stand-in for the SoapUI host core: a SOAP request received by a mock service.
package com.eviware.soapui.impl.wsdl.mock;

import javax.servlet.http.HttpServletRequest;

import com.eviware.soapui.impl.support.AbstractMockRequest;

public class WsdlMockRequest extends AbstractMockRequest
{
	public WsdlMockRequest( HttpServletRequest request )
	{
		super( request );
	}
}
