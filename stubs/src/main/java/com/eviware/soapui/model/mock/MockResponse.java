// Stand-in for the SoapUI host core: a response of a mock operation.
package com.eviware.soapui.model.mock;

public interface MockResponse extends GenericMockResponse<MockRequest>
{
	public String getContentType();

	public String getResponseContent();
}
