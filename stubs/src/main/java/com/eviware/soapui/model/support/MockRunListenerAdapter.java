// Stand-in for the SoapUI host core: a mock run listener that does nothing; subclasses listen to what they need.
package com.eviware.soapui.model.support;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;

public class MockRunListenerAdapter implements MockRunListener
{
	public void onMockRunnerStart( MockRunner mockRunner )
	{
	}

	public void onMockRunnerStop( MockRunner mockRunner )
	{
	}

	public MockResult onMockRequest( MockRunner runner, HttpServletRequest request, HttpServletResponse response )
	{
		return null;
	}

	public void onMockResult( MockResult result )
	{
	}
}
