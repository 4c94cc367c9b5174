// Stand-in for the SoapUI host core: runs the script of a mock response for each request it answers.
package com.eviware.soapui.support.scripting;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;

public class MockResponseScriptEnginePool
{
	private final GenericMockResponse<?> mockResponse;
	private SoapUIScriptEngine scriptEngine;

	public MockResponseScriptEnginePool( GenericMockResponse<?> mockResponse )
	{
		this.mockResponse = mockResponse;
	}

	/**
	 * Runs the response's script with mockRequest, mockResponse and log bound.
	 */
	public synchronized void evaluateScript( GenericMockRequest request ) throws Exception
	{
		if( scriptEngine == null )
			scriptEngine = SoapUIScriptEngineRegistry.create( mockResponse );
		scriptEngine.setScript( mockResponse.getScript() );
		scriptEngine.setVariable( "mockRequest", request );
		scriptEngine.setVariable( "mockResponse", mockResponse );
		scriptEngine.setVariable( "log", SoapUI.log );
		try
		{
			scriptEngine.run();
		}
		finally
		{
			scriptEngine.clearVariables();
		}
	}

	public synchronized void release()
	{
		if( scriptEngine != null )
			scriptEngine.release();
		scriptEngine = null;
	}
}
