// Stand-in for the SoapUI host core: the action that deletes a response from its virt operation.
package com.eviware.soapui.impl.wsdl.actions.mockresponse;

import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DeleteMockResponseAction extends AbstractSoapUIAction<GenericMockResponse<?>>
{
	public DeleteMockResponseAction()
	{
		super( "Delete", "Deletes this Virt Response" );
	}

	public void perform( GenericMockResponse<?> mockResponse, Object param )
	{
		if( UISupport.confirm( "Delete Virt Response [" + mockResponse.getName() + "]?", getName() ) )
			( ( AbstractMockOperation )mockResponse.getParent() ).removeMockResponse( mockResponse );
	}
}
