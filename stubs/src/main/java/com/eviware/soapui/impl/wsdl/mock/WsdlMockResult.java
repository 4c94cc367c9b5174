// Stand-in for the SoapUI host core: the outcome of a request dispatched by a mock service: request, operation, response.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringsMap;

public class WsdlMockResult implements MockResult<GenericMockRequest, GenericMockResponse>
{
	private final GenericMockRequest mockRequest;
	private final MockOperation mockOperation;
	private GenericMockResponse mockResponse;
	private final StringToStringsMap responseHeaders = new StringToStringsMap();

	public WsdlMockResult( GenericMockRequest mockRequest, MockOperation mockOperation )
	{
		this.mockRequest = mockRequest;
		this.mockOperation = mockOperation;
	}

	public GenericMockRequest getMockRequest()
	{
		return mockRequest;
	}

	public MockOperation getMockOperation()
	{
		return mockOperation;
	}

	public GenericMockResponse getMockResponse()
	{
		return mockResponse;
	}

	public void setMockResponse( GenericMockResponse mockResponse )
	{
		this.mockResponse = mockResponse;
	}

	/**
	 * The headers sent with the response (a copy).
	 */
	public StringToStringsMap getResponseHeaders()
	{
		return new StringToStringsMap( responseHeaders );
	}

	public void addResponseHeader( String name, String value )
	{
		responseHeaders.add( name, value );
	}
}
