// Stand-in for the SoapUI host core: base of the mock operation dispatchers.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;

// implements the raw interface, so that subclasses may also implement raw sub-interfaces of it
@SuppressWarnings( "rawtypes" )
public abstract class AbstractMockOperationDispatcher<RequestType extends GenericMockRequest, ResponseType extends GenericMockResponse>
		implements MockOperationDispatcher
{
	private final MockOperation mockOperation;

	protected AbstractMockOperationDispatcher( MockOperation mockOperation )
	{
		this.mockOperation = mockOperation;
	}

	public MockOperation getMockOperation()
	{
		return mockOperation;
	}

	/**
	 * The base holds no editor component.
	 */
	public void releaseEditorComponent()
	{
	}

	/**
	 * The base holds nothing to release.
	 */
	public void release()
	{
	}

	/**
	 * The response named by the operation's default response, or null.
	 */
	protected GenericMockResponse getDefaultMockResponse()
	{
		return mockOperation.getMockResponseByName( mockOperation.getDefaultResponse() );
	}
}
