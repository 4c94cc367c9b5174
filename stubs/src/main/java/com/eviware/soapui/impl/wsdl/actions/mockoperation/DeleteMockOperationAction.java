// Stand-in for the SoapUI host core: the action that deletes an operation (SOAP mock operation or REST action) from its virt.
package com.eviware.soapui.impl.wsdl.actions.mockoperation;

import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DeleteMockOperationAction extends AbstractSoapUIAction<AbstractMockOperation<?, ?, ?>>
{
	public DeleteMockOperationAction()
	{
		super( "Delete", "Deletes this Virt Operation" );
	}

	public void perform( AbstractMockOperation<?, ?, ?> mockOperation, Object param )
	{
		if( !UISupport.confirm( "Delete Virt Operation [" + mockOperation.getName() + "]?", getName() ) )
			return;
		if( mockOperation instanceof RestMockAction )
			( ( RestMockService )mockOperation.getParent() ).removeMockOperation( ( RestMockAction )mockOperation );
		else
			( ( WsdlMockService )mockOperation.getParent() ).removeMockOperation( ( WsdlMockOperation )mockOperation );
	}
}
