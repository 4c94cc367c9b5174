// Stand-in for the SoapUI host core: a listener of a running mock service.
package com.eviware.soapui.model.mock;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface MockRunListener
{
	public void onMockRunnerStart( MockRunner mockRunner );

	public void onMockRunnerStop( MockRunner mockRunner );

	public MockResult onMockRequest( MockRunner runner, HttpServletRequest request, HttpServletResponse response );

	public void onMockResult( MockResult result );
}
