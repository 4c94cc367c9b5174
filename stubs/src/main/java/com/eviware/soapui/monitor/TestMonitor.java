// Stand-in for the SoapUI host core: watches the tests that are running.
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestSuite;

public class TestMonitor
{
	private final java.util.Set<TestCase> loadTestedTestCases = java.util.Collections
			.synchronizedSet( new java.util.HashSet<TestCase>() );

	/**
	 * Notes that a load test of the test case runs.
	 */
	public void loadTestStarted( TestCase testCase )
	{
		loadTestedTestCases.add( testCase );
	}

	public void loadTestStopped( TestCase testCase )
	{
		loadTestedTestCases.remove( testCase );
	}

	/**
	 * Whether a load test of the test case is running.
	 */
	public boolean hasRunningLoadTest( TestCase testCase )
	{
		return loadTestedTestCases.contains( testCase );
	}

	/**
	 * Whether any test runs under the monitor; the stand-in host's monitor watches none.
	 */
	public boolean hasRunningTests()
	{
		return false;
	}

	/**
	 * Whether a load test of a test case of the suite is running.
	 */
	public boolean hasRunningLoadTest( TestSuite testSuite )
	{
		for( TestCase testCase : testSuite.getTestCaseList() )
			if( hasRunningLoadTest( testCase ) )
				return true;
		return false;
	}

	/**
	 * Whether a security test of the test case is running; the stand-in host does not watch security tests.
	 */
	public boolean hasRunningSecurityTest( TestCase testCase )
	{
		return false;
	}

	/**
	 * The status of the test case's last run under the monitor; the stand-in host's monitor watches none, so null.
	 */
	public TestRunner.Status getLastRunStatus( TestCase testCase )
	{
		return null;
	}

	private final java.util.Set<String> runningModelItemIds = java.util.Collections
			.synchronizedSet( new java.util.HashSet<String>() );

	/**
	 * Notes that a test of the model item with the id was started from the user interface.
	 */
	public void modelItemStarted( String modelItemId )
	{
		runningModelItemIds.add( modelItemId );
	}

	/**
	 * Notes that the test of the model item with the id ended.
	 */
	public void modelItemStopped( String modelItemId )
	{
		runningModelItemIds.remove( modelItemId );
	}

	/**
	 * Whether a test of the model item with the id was started and is noted as running.
	 */
	public boolean hasRunningTestModelItem( String modelItemId )
	{
		return runningModelItemIds.contains( modelItemId );
	}
}
