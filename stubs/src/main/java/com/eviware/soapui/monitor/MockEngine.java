// Stand-in for the SoapUI host core: the engine that serves the running mock services.
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;

public interface MockEngine
{
	public MockRunner[] getMockRunners();

	public boolean hasRunningMock( MockService mockService );

	/**
	 * Takes the runner's mock service into the mock services it serves.
	 */
	public void startMockService( MockRunner mockRunner ) throws Exception;

	public void stopMockService( MockRunner mockRunner );
}
