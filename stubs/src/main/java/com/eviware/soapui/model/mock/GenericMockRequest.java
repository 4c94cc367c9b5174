// Stand-in for the SoapUI host core: a request received by a mock service.
package com.eviware.soapui.model.mock;

public interface GenericMockRequest
{
	public String getRequestContent();
}
