// Stand-in for the SoapUI host core: the runner of a security test, which runs its test case and the scans.
package com.eviware.soapui.security;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.result.SecurityResult;
import com.eviware.soapui.security.result.SecurityScanResult;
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

	/**
	 * The security test's run listeners, then those of the listener registry.
	 */
	private java.util.List<SecurityTestRunListener> getRunListeners()
	{
		java.util.List<SecurityTestRunListener> listeners = new java.util.ArrayList<SecurityTestRunListener>(
				java.util.Arrays.asList( securityTest.getSecurityTestRunListeners() ) );
		listeners.addAll( com.eviware.soapui.SoapUI.getListenerRegistry().getListeners( SecurityTestRunListener.class ) );
		return listeners;
	}

	@Override
	protected void runStarted()
	{
		for( SecurityTestRunListener listener : getRunListeners() )
			listener.beforeRun( this, getRunContext() );
	}

	@Override
	protected void runFinished()
	{
		for( SecurityTestRunListener listener : getRunListeners() )
			listener.afterRun( this, getRunContext() );
	}

	/**
	 * Tells the security listeners the step's security result; the stand-in runs no scans, so it has none and the
	 * status of the step's own run.
	 */
	@Override
	protected void stepEnded( TestStepResult result )
	{
		SecurityTestStepResult securityResult = new SecurityTestStepResult( result.getTestStep(),
				result.getStatus() == TestStepResult.TestStepStatus.FAILED ? SecurityResult.ResultStatus.FAILED
						: SecurityResult.ResultStatus.OK, result.getTimeStamp(), result.getTimeTaken(),
				new java.util.ArrayList<SecurityScanResult>() );
		for( SecurityTestRunListener listener : getRunListeners() )
			listener.afterStep( this, getRunContext(), securityResult );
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

		/**
		 * The security test being run.
		 */
		@Override
		public ModelItem getModelItem()
		{
			return ( ( SecurityTestRunnerImpl )getTestRunner() ).getSecurityTest();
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
