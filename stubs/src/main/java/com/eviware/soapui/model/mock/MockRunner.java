// Stand-in for the SoapUI host core: the runner of a mock service.
package com.eviware.soapui.model.mock;

public interface MockRunner
{
	public MockRunContext getMockContext();

	public boolean isRunning();

	/**
	 * Starts listening for requests to the mock service.
	 */
	public void start() throws Exception;

	public void stop();
}
