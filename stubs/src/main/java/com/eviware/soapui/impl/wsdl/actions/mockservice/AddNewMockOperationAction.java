// Stand-in for the SoapUI host core: the action that adds a mock operation to a WSDL mock service; the stand-in mock service cannot add operations, so it says so.
package com.eviware.soapui.impl.wsdl.actions.mockservice;

import com.eviware.soapui.impl.VirtActionSoapUIAction;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddNewMockOperationAction extends AbstractSoapUIAction<WsdlMockService> implements
		VirtActionSoapUIAction<WsdlMockService>
{
	public AddNewMockOperationAction()
	{
		super( "New MockOperation", "Creates a new MockOperation for this MockService" );
	}

	public void perform( WsdlMockService mockService, Object param )
	{
		UISupport.showErrorMessage( "Mock operations can not be added to [" + mockService.getName() + "] here" );
	}
}
