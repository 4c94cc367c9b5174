// Stand-in for the SoapUI host core: the action that renames a REST method.
package com.eviware.soapui.impl.rest.actions.method;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameRestMethodAction extends AbstractSoapUIAction<RestMethod>
{
	public RenameRestMethodAction()
	{
		super( "Rename", "Renames this Method" );
	}

	public void perform( RestMethod method, Object param )
	{
		String name = UISupport.prompt( "Specify new name of Method", getName(), method.getName() );
		if( name != null && name.trim().length() > 0 )
			method.setName( name.trim() );
	}
}
