// Stand-in for the SoapUI host core: the action that adds a new load test to a test case.
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddNewLoadTestFromTestCaseAction extends AbstractSoapUIAction<WsdlTestCase>
{
	public AddNewLoadTestFromTestCaseAction()
	{
		super( "New LoadTest", "Creates a new LoadTest for this TestCase" );
	}

	public void perform( WsdlTestCase testCase, Object param )
	{
		String name = ModelItemNamer.promptForUniqueName( "New", "LoadTest", testCase,
				ModelItemNamer.NamingStrategy.PROVIDE_DEFAULT_NAME );
		if( name != null )
			UISupport.selectAndShow( testCase.addNewLoadTest( name ) );
	}
}
