// Stand-in for the SoapUI host core: the action that renames a load test.
package com.eviware.soapui.impl.wsdl.actions.loadtest;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameLoadTestAction extends AbstractSoapUIAction<WsdlLoadTest>
{
	public RenameLoadTestAction()
	{
		super( "Rename", "Renames this LoadTest" );
	}

	public void perform( WsdlLoadTest loadTest, Object param )
	{
		String name = UISupport.prompt( "Specify new name of LoadTest", getName(), loadTest.getName() );
		if( name != null && name.trim().length() > 0 )
			loadTest.setName( name.trim() );
	}
}
