// Stand-in for the SoapUI host core: the runner of a security test, which runs its test case and the scans.
package com.eviware.soapui.security;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Runs the steps of the security test's test case in order; the stand-in has no scans to run after each step.
 */
public class SecurityTestRunnerImpl extends WsdlTestCaseRunner implements SecurityTestRunner, TestCaseRunner
{
	private final SecurityTest securityTest;

	public SecurityTestRunnerImpl( SecurityTest securityTest, StringToObjectMap properties )
	{
		super( securityTest.getTestCase(), properties );
		this.securityTest = securityTest;
	}

	public SecurityTest getSecurityTest()
	{
		return securityTest;
	}

	@Override
	protected WsdlTestRunContext createRunContext( StringToObjectMap properties )
	{
		return new SecurityTestRunContextImpl( this, properties );
	}

	@Override
	public SecurityTestRunContextImpl getRunContext()
	{
		return ( SecurityTestRunContextImpl )super.getRunContext();
	}

	@Override
	protected void runStarted()
	{
		for( SecurityTestRunListener listener : securityTest.getSecurityTestRunListeners() )
			listener.beforeRun( this, getRunContext() );
	}

	@Override
	protected void runFinished()
	{
		for( SecurityTestRunListener listener : securityTest.getSecurityTestRunListeners() )
			listener.afterRun( this, getRunContext() );
	}

	/**
	 * The context of a security test run: no scan is ever current, as the stand-in runs none.
	 */
	public static class SecurityTestRunContextImpl extends WsdlTestRunContext implements SecurityTestRunContext
	{
		public SecurityTestRunContextImpl( WsdlTestCaseRunner testRunner, StringToObjectMap properties )
		{
			super( testRunner, properties );
		}

		public SecurityTestStepResult getOriginalTestStepResult()
		{
			return null;
		}

		public SecurityScan getCurrentScan()
		{
			return null;
		}
	}
}
