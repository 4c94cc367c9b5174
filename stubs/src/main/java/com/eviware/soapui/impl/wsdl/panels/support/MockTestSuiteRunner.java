// Stand-in for the SoapUI host core: a test suite runner for trying out the suite's scripts outside a real run (never started).
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

public class MockTestSuiteRunner extends WsdlTestSuiteRunner
{
	public MockTestSuiteRunner( WsdlTestSuite testSuite )
	{
		super( testSuite, new StringToObjectMap() );
	}
}
