// Stand-in for the SoapUI host core: a load test of a test case, backed by its config.
package com.eviware.soapui.impl.wsdl.loadtest;

import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.LoadTest;

public class WsdlLoadTest extends AbstractWsdlModelItem<LoadTestConfig> implements LoadTest
{
	private final WsdlTestCase testCase;

	public WsdlLoadTest( WsdlTestCase testCase, LoadTestConfig config )
	{
		super( config, testCase, "/loadTest.png" );
		this.testCase = testCase;
	}

	public WsdlTestCase getTestCase()
	{
		return testCase;
	}
}
