// Stand-in for the SoapUI host core: the action that adds a new test case to a test suite.
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddNewTestCaseAction extends AbstractSoapUIAction<WsdlTestSuite>
{
	public AddNewTestCaseAction()
	{
		super( "New TestCase", "Creates a new TestCase in this test suite" );
	}

	public void perform( WsdlTestSuite testSuite, Object param )
	{
		String name = ModelItemNamer.promptForUniqueName( "New", "TestCase", testSuite,
				ModelItemNamer.NamingStrategy.PROVIDE_DEFAULT_NAME );
		if( name != null )
			UISupport.showDesktopPanel( testSuite.addNewTestCase( name ) );
	}
}
