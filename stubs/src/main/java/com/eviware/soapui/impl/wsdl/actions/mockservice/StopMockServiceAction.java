// Stand-in for the SoapUI host core: the action that stops a running virt.
package com.eviware.soapui.impl.wsdl.actions.mockservice;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class StopMockServiceAction extends AbstractSoapUIAction<AbstractMockService<?>>
{
	public StopMockServiceAction()
	{
		super( "Stop", "Stops this Virt" );
	}

	public void perform( AbstractMockService<?> mockService, Object param )
	{
		if( mockService.getMockRunner() != null )
			mockService.getMockRunner().stop();
	}

	@Override
	public boolean shouldBeEnabledFor( AbstractMockService<?> mockService )
	{
		return mockService.getMockRunner() != null && mockService.getMockRunner().isRunning();
	}
}
