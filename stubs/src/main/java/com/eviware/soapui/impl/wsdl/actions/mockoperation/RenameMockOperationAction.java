// Stand-in for the SoapUI host core: the action that renames an operation of a virt.
package com.eviware.soapui.impl.wsdl.actions.mockoperation;

import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameMockOperationAction extends AbstractSoapUIAction<AbstractMockOperation<?, ?, ?>>
{
	public RenameMockOperationAction()
	{
		super( "Rename", "Renames this Virt Operation" );
	}

	public void perform( AbstractMockOperation<?, ?, ?> mockOperation, Object param )
	{
		String name = UISupport.prompt( "Specify new name of Virt Operation", getName(), mockOperation.getName() );
		if( name != null && name.trim().length() > 0 )
			mockOperation.setName( name.trim() );
	}
}
