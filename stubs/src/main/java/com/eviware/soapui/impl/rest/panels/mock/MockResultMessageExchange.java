// Stand-in for the SoapUI host core: the message exchange of a request answered by a mock service.
package com.eviware.soapui.impl.rest.panels.mock;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.mock.MockResult;

public abstract class MockResultMessageExchange implements MessageExchange
{
	private final MockResult mockResult;

	protected MockResultMessageExchange( MockResult mockResult )
	{
		this.mockResult = mockResult;
	}

	public MockResult getMockResult()
	{
		return mockResult;
	}
}
