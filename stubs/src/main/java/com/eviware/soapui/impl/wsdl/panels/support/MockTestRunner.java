// Stand-in for the SoapUI host core: a test case runner for trying out steps outside a real run (never started).
package com.eviware.soapui.impl.wsdl.panels.support;

import org.apache.log4j.Logger;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;

public class MockTestRunner extends WsdlTestCaseRunner
{
	private final Logger log;

	public MockTestRunner( WsdlTestCase testCase )
	{
		this( testCase, SoapUI.ensureGroovyLog() );
	}

	/**
	 * @param log where the scripts of the steps tried out write their log
	 */
	public MockTestRunner( WsdlTestCase testCase, Logger log )
	{
		super( testCase, null );
		this.log = log;
	}

	public Logger getLog()
	{
		return log;
	}
}
