// Stand-in for the SoapUI host core: the action that renames a REST resource.
package com.eviware.soapui.impl.rest.actions.resource;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameRestResourceAction extends AbstractSoapUIAction<RestResource>
{
	public RenameRestResourceAction()
	{
		super( "Rename", "Renames this Resource" );
	}

	public void perform( RestResource resource, Object param )
	{
		String name = UISupport.prompt( "Specify new name of Resource", getName(), resource.getName() );
		if( name != null && name.trim().length() > 0 )
			resource.setName( name.trim() );
	}
}
