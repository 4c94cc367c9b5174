// Stand-in for the SoapUI host core: a test case runner for trying out steps outside a real run (never started).
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;

public class MockTestRunner extends WsdlTestCaseRunner
{
	public MockTestRunner( WsdlTestCase testCase )
	{
		super( testCase, null );
	}
}
