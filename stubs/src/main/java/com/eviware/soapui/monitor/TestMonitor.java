// Stand-in for the SoapUI host core: watches the tests that are running.
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.testsuite.TestCase;

public class TestMonitor
{
	/**
	 * Whether a load test of the test case is running; the stand-in host runs no load tests.
	 */
	public boolean hasRunningLoadTest( TestCase testCase )
	{
		return false;
	}
}
