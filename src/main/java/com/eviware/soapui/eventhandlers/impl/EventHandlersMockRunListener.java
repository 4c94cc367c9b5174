/*
 * Passes mock-service events on to event handlers under four declared handler types. Each callback
 * packs its arguments into a StringToObjectMap and calls invokeHandlers with a model item and the
 * type string. Only onMockRequest uses what the handlers return.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EventHandlersMockRunListener extends AbstractEventHandlerMetaData implements MockRunListener
{
	public EventHandlersMockRunListener()
	{
		addType( "MockRunListener.onMockRequest", new String[] { "runner", "request", "response", "log" }, new String[] { MockRunner.class.getName(), HttpServletRequest.class.getName(), HttpServletResponse.class.getName(), "org.apache.log4j.Logger" } );
		addType( "MockRunListener.onMockResult", new String[] { "result", "log" }, new String[] { MockResult.class.getName(), "org.apache.log4j.Logger" } );
		addType( "MockRunListener.onMockRunnerStart", new String[] { "runner", "log" }, new String[] { MockRunner.class.getName(), "org.apache.log4j.Logger" } );
		addType( "MockRunListener.onMockRunnerStop", new String[] { "runner", "log" }, new String[] { MockRunner.class.getName(), "org.apache.log4j.Logger" } );
	}

	@Override
	public MockResult onMockRequest( MockRunner runner, HttpServletRequest request, HttpServletResponse response )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "runner", runner );
		map.put( "request", request );
		map.put( "reponse", response );
		map.put( "response", response );

		// This is the only call in the class that passes the extra true argument and reads the
		// returned array.
		Object[] result = invokeHandlers( runner.getMockContext().getMockService(), map,
				"MockRunListener.onMockRequest", true );
		// The last result wins: results [a, b] return b, and an empty array returns null. A last
		// element that is not a MockResult throws ClassCastException.
		return ( MockResult )( result.length == 0 ? null : result[result.length - 1] );
	}

	@Override
	public void onMockResult( MockResult result )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "result", result );

		// This event has no runner, so the result's mock operation serves as the model item.
		invokeHandlers( result.getMockOperation(), map, "MockRunListener.onMockResult" );
	}

	@Override
	public void onMockRunnerStart( MockRunner runner )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "runner", runner );

		// Start and stop use the runner's mock service as the model item, as onMockRequest does.
		invokeHandlers( runner.getMockContext().getMockService(), map, "MockRunListener.onMockRunnerStart" );
	}

	@Override
	public void onMockRunnerStop( MockRunner runner )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "runner", runner );

		invokeHandlers( runner.getMockContext().getMockService(), map, "MockRunListener.onMockRunnerStop" );
	}
}
