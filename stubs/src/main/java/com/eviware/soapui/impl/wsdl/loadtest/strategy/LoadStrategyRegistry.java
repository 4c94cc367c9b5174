// Stand-in for the SoapUI host core: the registry of load strategy factories, by type.
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadStrategyRegistry
{
	private static final LoadStrategyRegistry instance = new LoadStrategyRegistry();

	private final Map<String, LoadStrategyFactory> factories = new LinkedHashMap<String, LoadStrategyFactory>();

	public static LoadStrategyRegistry getInstance()
	{
		return instance;
	}

	public synchronized void addFactory( LoadStrategyFactory factory )
	{
		factories.put( factory.getType(), factory );
	}

	public synchronized LoadStrategyFactory getFactory( String type )
	{
		return factories.get( type );
	}

	public synchronized String[] getStrategies()
	{
		return factories.keySet().toArray( new String[factories.size()] );
	}
}
