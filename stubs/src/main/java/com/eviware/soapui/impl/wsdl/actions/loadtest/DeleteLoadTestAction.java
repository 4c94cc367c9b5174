// Stand-in for the SoapUI host core: the action that deletes a load test from its test case.
package com.eviware.soapui.impl.wsdl.actions.loadtest;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DeleteLoadTestAction extends AbstractSoapUIAction<WsdlLoadTest>
{
	public DeleteLoadTestAction()
	{
		super( "Delete", "Deletes this LoadTest" );
	}

	public void perform( WsdlLoadTest loadTest, Object param )
	{
		if( UISupport.confirm( "Delete LoadTest [" + loadTest.getName() + "] from TestCase?", getName() ) )
			loadTest.getTestCase().removeLoadTest( loadTest );
	}
}
