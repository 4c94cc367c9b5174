// Stand-in for the SoapUI host core: adds a GET mock action for a resource path the user gives to a REST mock service.
package com.eviware.soapui.impl.rest.actions.mock;

import com.eviware.soapui.impl.VirtActionSoapUIAction;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddEmptyRestMockResourceAction extends AbstractSoapUIAction<RestMockService> implements
		VirtActionSoapUIAction<RestMockService>
{
	public AddEmptyRestMockResourceAction()
	{
		super( "Add new mock action", "Adds a new mock action to this REST mock service" );
	}

	public void perform( RestMockService mockService, Object param )
	{
		String path = UISupport.prompt( "Resource path of the new mock action", getName(), "/" );
		if( path != null )
			UISupport.select( mockService.addEmptyMockAction( HttpMethod.GET, path ) );
	}
}
