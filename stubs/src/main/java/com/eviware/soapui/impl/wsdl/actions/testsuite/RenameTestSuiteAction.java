// Stand-in for the SoapUI host core: the action that renames a test suite.
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameTestSuiteAction extends AbstractSoapUIAction<WsdlTestSuite>
{
	public RenameTestSuiteAction()
	{
		super( "Rename", "Renames this TestSuite" );
	}

	public void perform( WsdlTestSuite testSuite, Object param )
	{
		String name = UISupport.prompt( "Specify new name of TestSuite", getName(), testSuite.getName() );
		if( name != null && name.trim().length() > 0 )
			testSuite.setName( name.trim() );
	}
}
