// Stand-in for the SoapUI host core: the action that renames a virt.
package com.eviware.soapui.impl.wsdl.actions.mockservice;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameMockServiceAction extends AbstractSoapUIAction<AbstractMockService<?>>
{
	public RenameMockServiceAction()
	{
		super( "Rename", "Renames this Virt" );
	}

	public void perform( AbstractMockService<?> mockService, Object param )
	{
		String name = UISupport.prompt( "Specify new name of Virt", getName(), mockService.getName() );
		if( name != null && name.trim().length() > 0 )
			mockService.setName( name.trim() );
	}
}
