// Stand-in for the SoapUI host core: builds a dispatcher of one dispatch style for a mock operation.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.model.mock.MockOperation;

public interface MockOperationDispatchFactory
{
	public MockOperationDispatcher build( MockOperation mockOperation );

	public String getDisplayName();
}
