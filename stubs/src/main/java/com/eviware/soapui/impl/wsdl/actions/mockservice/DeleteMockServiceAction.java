// Stand-in for the SoapUI host core: the action that stops a virt and deletes it from its project.
package com.eviware.soapui.impl.wsdl.actions.mockservice;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DeleteMockServiceAction extends AbstractSoapUIAction<AbstractMockService<?>>
{
	public DeleteMockServiceAction()
	{
		super( "Delete", "Deletes this Virt" );
	}

	public void perform( AbstractMockService<?> mockService, Object param )
	{
		if( !UISupport.confirm( "Delete Virt [" + mockService.getName() + "] from Project?", getName() ) )
			return;
		if( mockService.getMockRunner() != null )
			mockService.getMockRunner().stop();
		( ( WsdlProject )mockService.getParent() ).removeMockService( ( GenericMockService<?, ?> )mockService );
	}
}
