// Stand-in for the SoapUI host core: a request received by a mock operation.
package com.eviware.soapui.model.mock;

public interface MockRequest extends GenericMockRequest
{
}
