// Stand-in for the SoapUI host core: a load test of a test case.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface LoadTest extends ModelItem
{
	public TestCase getTestCase();

	public void addLoadTestRunListener( LoadTestRunListener listener );

	public void removeLoadTestRunListener( LoadTestRunListener listener );
}
