// Stand-in for the SoapUI host core: the action that renames an assertion to a name the user enters.
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameAssertionAction extends AbstractSoapUIAction<WsdlMessageAssertion>
{
	public RenameAssertionAction()
	{
		super( "Rename", "Renames this assertion" );
	}

	public void perform( WsdlMessageAssertion target, Object param )
	{
		String name = UISupport.prompt( "Specify name of Assertion", "Rename Assertion", target.getName() );
		if( name != null && name.trim().length() > 0 && !name.equals( target.getName() ) )
			target.setName( name.trim() );
	}
}
