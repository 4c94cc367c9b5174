// Stand-in for the SoapUI host core: the dispatcher factories by dispatch style.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.model.mock.MockOperation;

public class MockOperationDispatchRegistry
{
	private static final Map<String, MockOperationDispatchFactory> factories = new HashMap<String, MockOperationDispatchFactory>();

	static
	{
		putFactory( MockOperationDispatchStyleConfig.SEQUENCE.toString(), new SequenceMockOperationDispatcher.Factory() );
	}

	public static synchronized void putFactory( String dispatchStyle, MockOperationDispatchFactory factory )
	{
		factories.put( dispatchStyle, factory );
	}

	/**
	 * The dispatch styles that have a factory.
	 */
	public static synchronized String[] getDispatchStyles()
	{
		return factories.keySet().toArray( new String[factories.size()] );
	}

	/**
	 * @return the factory registered for the dispatch style, or null
	 */
	public static synchronized MockOperationDispatchFactory getFactory( String dispatchStyle )
	{
		return factories.get( dispatchStyle );
	}

	/**
	 * @return a dispatcher of the given style for the operation, or null if no factory is registered for the style
	 */
	public static synchronized MockOperationDispatcher buildDispatcher( String dispatchStyle, MockOperation mockOperation )
	{
		MockOperationDispatchFactory factory = factories.get( dispatchStyle );
		return factory == null ? null : factory.build( mockOperation );
	}
}
