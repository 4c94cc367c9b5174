// Stand-in for the SoapUI host core: a listener of test suite changes.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.security.SecurityTest;

public interface TestSuiteListener
{
	public void testCaseAdded( TestCase testCase );

	public void testCaseRemoved( TestCase testCase );

	public void testCaseMoved( TestCase testCase, int index, int offset );

	public void testStepAdded( TestStep testStep, int index );

	public void testStepRemoved( TestStep testStep, int index );

	public void testStepMoved( TestStep testStep, int fromIndex, int offset );

	public default void loadTestAdded( LoadTest loadTest )
	{
	}

	public default void loadTestRemoved( LoadTest loadTest )
	{
	}

	public default void securityTestAdded( SecurityTest securityTest )
	{
	}

	public default void securityTestRemoved( SecurityTest securityTest )
	{
	}
}
