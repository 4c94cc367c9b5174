// Stand-in for the SoapUI host core: adds a new request named by the user to a REST method and opens it.
package com.eviware.soapui.impl.rest.actions.method;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class NewRestRequestAction extends AbstractSoapUIAction<RestMethod>
{
	public NewRestRequestAction()
	{
		super( "New Request", "Adds a new request to this REST method" );
	}

	public void perform( RestMethod method, Object param )
	{
		String name = UISupport.prompt( "Enter the name of the new request", "New Request", "Request "
				+ ( method.getRequestCount() + 1 ) );
		if( !StringUtils.hasContent( name ) )
			return;
		RestRequest request = method.addNewRequest( name );
		UISupport.showDesktopPanel( request );
	}
}
