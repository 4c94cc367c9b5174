// Stand-in for the SoapUI host core: the outcome of a request dispatched by a mock service.
package com.eviware.soapui.model.mock;

public interface MockResult<RequestType extends GenericMockRequest, ResponseType extends GenericMockResponse>
{
	public RequestType getMockRequest();

	/**
	 * The mock operation that the request was dispatched to, or null.
	 */
	public MockOperation getMockOperation();

	/**
	 * The response that answered the request, or null if none was found.
	 */
	public ResponseType getMockResponse();
}
