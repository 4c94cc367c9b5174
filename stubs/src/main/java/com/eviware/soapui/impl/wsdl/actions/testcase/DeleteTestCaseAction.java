// Stand-in for the SoapUI host core: the action that deletes a test case from its test suite.
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DeleteTestCaseAction extends AbstractSoapUIAction<WsdlTestCase>
{
	public DeleteTestCaseAction()
	{
		super( "Delete", "Deletes this TestCase" );
	}

	public void perform( WsdlTestCase testCase, Object param )
	{
		if( UISupport.confirm( "Delete TestCase [" + testCase.getName() + "] from TestSuite?", getName() ) )
			testCase.getTestSuite().removeTestCase( testCase );
	}
}
