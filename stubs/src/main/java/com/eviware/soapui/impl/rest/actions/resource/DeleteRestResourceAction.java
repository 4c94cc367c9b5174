// Stand-in for the SoapUI host core: the action that deletes a REST resource from its parent resource or service.
package com.eviware.soapui.impl.rest.actions.resource;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DeleteRestResourceAction extends AbstractSoapUIAction<RestResource>
{
	public DeleteRestResourceAction()
	{
		super( "Delete", "Deletes this Resource" );
	}

	public void perform( RestResource resource, Object param )
	{
		if( !UISupport.confirm( "Delete Resource [" + resource.getName() + "]?", getName() ) )
			return;
		if( resource.getParent() instanceof RestResource )
			( ( RestResource )resource.getParent() ).deleteResource( resource );
		else
			( ( RestService )resource.getParent() ).deleteResource( resource );
	}
}
