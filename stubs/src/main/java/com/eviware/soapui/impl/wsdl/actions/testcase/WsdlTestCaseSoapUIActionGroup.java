// Stand-in for the SoapUI host core: the action group of a test case's menu.
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

public class WsdlTestCaseSoapUIActionGroup extends DefaultSoapUIActionGroup<WsdlTestCase>
{
	public WsdlTestCaseSoapUIActionGroup( String id, String name )
	{
		super( id, name );
	}
}
