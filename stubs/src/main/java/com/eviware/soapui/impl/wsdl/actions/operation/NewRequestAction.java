// Stand-in for the SoapUI host core: the action that adds a new request, with a sample content, to a WSDL operation.
package com.eviware.soapui.impl.wsdl.actions.operation;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.tree.NavigatorTreeChangeMessage;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.ReadyApiCoreModule;

public class NewRequestAction extends AbstractSoapUIAction<WsdlOperation>
{
	public NewRequestAction()
	{
		super( "New Request", "Creates a new request for this operation" );
	}

	public void perform( WsdlOperation operation, Object param )
	{
		String name = UISupport.prompt( "Specify name of request", getName(),
				ModelItemNamer.createName( "Request", operation.getRequestList() ) );
		if( name == null || name.trim().length() == 0 )
			return;
		WsdlRequest request = operation.addNewRequest( name.trim() );
		request.setRequestContent( operation.createRequest( true ) );
		WsdlInterface iface = operation.getInterface();
		if( iface.getEndpoints().length > 0 )
			request.setEndpoint( iface.getEndpoints()[0] );
		// the navigator reads the operation's requests again
		ReadyApiCoreModule.getEventBus().post( new NavigatorTreeChangeMessage( request,
				NavigatorTreeChangeMessage.ChangeType.TREE_CHANGED ) );
		UISupport.select( request );
	}
}
