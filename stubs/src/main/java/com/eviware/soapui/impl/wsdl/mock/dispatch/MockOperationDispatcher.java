// Stand-in for the SoapUI host core: picks the response a mock operation returns for a request.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import javax.swing.JComponent;

import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResult;

public interface MockOperationDispatcher<RequestType extends GenericMockRequest, ResponseType extends GenericMockResponse>
{
	public GenericMockResponse selectMockResponse( GenericMockRequest request, MockResult result ) throws DispatchException;

	public JComponent getEditorComponent();

	public void releaseEditorComponent();

	public void release();

	/**
	 * Whether requests that no rule of the dispatcher picks get the operation's default response.
	 */
	public boolean hasDefaultResponse();
}
