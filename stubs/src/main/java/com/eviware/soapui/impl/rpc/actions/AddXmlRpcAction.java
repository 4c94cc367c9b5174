// Stand-in for the SoapUI host core: the add-XML-RPC-service action; the host's XML-RPC service model is not here, so it tells the user it can't add one.
package com.eviware.soapui.impl.rpc.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddXmlRpcAction extends AbstractSoapUIAction<WsdlProject>
{
	public AddXmlRpcAction()
	{
		super( "Add XML-RPC", "Adds an XML-RPC service to this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		UISupport.showErrorMessage( "XML-RPC services can not be added to a project in this build" );
	}
}
