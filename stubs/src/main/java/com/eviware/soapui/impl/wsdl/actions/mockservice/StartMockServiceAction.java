// Stand-in for the SoapUI host core: the action that starts a virt (SOAP or REST mock service) on loopback.
package com.eviware.soapui.impl.wsdl.actions.mockservice;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class StartMockServiceAction extends AbstractSoapUIAction<AbstractMockService<?>>
{
	public StartMockServiceAction()
	{
		super( "Start", "Starts this Virt" );
	}

	public void perform( AbstractMockService<?> mockService, Object param )
	{
		try
		{
			mockService.start();
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( e );
		}
	}

	@Override
	public boolean shouldBeEnabledFor( AbstractMockService<?> mockService )
	{
		return mockService.getMockRunner() == null || !mockService.getMockRunner().isRunning();
	}
}
