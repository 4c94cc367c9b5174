// Stand-in for the SoapUI host core: a load strategy, which sets the thread count of a load test as the run goes on.
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import org.apache.xmlbeans.XmlObject;

public interface LoadStrategy
{
	public String getType();

	/**
	 * The strategy's settings, as saved with its load test.
	 */
	public XmlObject getConfig();

	/**
	 * Called by the load test run from time to time: sets the thread count the strategy wants after the time elapsed
	 * since the run started (in milliseconds).
	 */
	public void recalculate( long timeElapsed );

	/**
	 * Called when one run of the load test's test case has finished, with the time it took (in milliseconds).
	 */
	public void afterTestCase( long timeTaken );
}
