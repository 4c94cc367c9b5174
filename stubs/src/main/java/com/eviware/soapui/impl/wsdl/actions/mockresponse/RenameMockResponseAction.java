// Stand-in for the SoapUI host core: the action that renames a response of a virt operation.
package com.eviware.soapui.impl.wsdl.actions.mockresponse;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameMockResponseAction extends AbstractSoapUIAction<GenericMockResponse<?>>
{
	public RenameMockResponseAction()
	{
		super( "Rename", "Renames this Virt Response" );
	}

	public void perform( GenericMockResponse<?> mockResponse, Object param )
	{
		String name = UISupport.prompt( "Specify new name of Virt Response", getName(), mockResponse.getName() );
		if( name != null && name.trim().length() > 0 )
			( ( AbstractWsdlModelItem<?> )mockResponse ).setName( name.trim() );
	}
}
