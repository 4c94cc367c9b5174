// Stand-in for the SoapUI host core: the action that deletes a REST method from its resource.
package com.eviware.soapui.impl.rest.actions.method;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DeleteRestMethodAction extends AbstractSoapUIAction<RestMethod>
{
	public DeleteRestMethodAction()
	{
		super( "Delete", "Deletes this Method" );
	}

	public void perform( RestMethod method, Object param )
	{
		if( UISupport.confirm( "Delete Method [" + method.getName() + "]?", getName() ) )
			( ( RestResource )method.getParent() ).deleteMethod( method );
	}
}
