// Stand-in for the SoapUI host's LoadUI integration: LoadUI is a program of its own that this build does not hold, so no LoadUI tests can be generated.
package com.eviware.soapui.integration.loadui;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class GenerateLoadUITestsTestSuiteAction extends AbstractSoapUIAction<WsdlTestSuite>
{
	public GenerateLoadUITestsTestSuiteAction()
	{
		super( "Generate LoadUI Tests", "Generates a LoadUI test for each TestCase of this TestSuite" );
	}

	public void perform( WsdlTestSuite testSuite, Object param )
	{
		UISupport.showErrorMessage( "LoadUI is not installed: no LoadUI tests can be generated for [" + testSuite.getName()
				+ "]" );
	}
}
