package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.rest.mock.RestMockAction;

/**
 * The parameter dispatch context of a REST mock action.
 */
public class RestParameterDispatcherContext implements ParameterDispatcherContext
{
	private final RestMockAction mockAction;

	public RestParameterDispatcherContext( RestMockAction mockAction )
	{
		this.mockAction = mockAction;
	}

	public String getResourcePath()
	{
		return mockAction.getResourcePath();
	}
}
