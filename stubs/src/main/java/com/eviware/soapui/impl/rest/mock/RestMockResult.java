// Stand-in for the SoapUI host core: the outcome of a request dispatched by a REST mock service.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResult;
import com.eviware.soapui.model.mock.MockOperation;

public class RestMockResult extends WsdlMockResult
{
	public RestMockResult( RestMockRequest mockRequest, MockOperation mockOperation )
	{
		super( mockRequest, mockOperation );
	}
}
