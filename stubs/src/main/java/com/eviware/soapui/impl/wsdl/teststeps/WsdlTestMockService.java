// Stand-in for the SoapUI host core: the mock service that a mock response test step runs.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;

public class WsdlTestMockService extends WsdlMockService
{
	public WsdlTestMockService( WsdlTestStep testStep, MockServiceConfig config )
	{
		super( testStep, config );
	}

	/**
	 * The Mock Response step that runs this service.
	 */
	public WsdlMockResponseTestStep getMockResponseStep()
	{
		return ( WsdlMockResponseTestStep )getParent();
	}
}
