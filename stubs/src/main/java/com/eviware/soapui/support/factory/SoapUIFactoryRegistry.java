// Stand-in for the SoapUI host core: the registry of factories by the type they implement.
package com.eviware.soapui.support.factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoapUIFactoryRegistry
{
	private final Map<Class<?>, List<Object>> factories = new HashMap<Class<?>, List<Object>>();

	public synchronized void addFactory( Class<?> factoryType, Object factory )
	{
		List<Object> list = factories.get( factoryType );
		if( list == null )
		{
			list = new ArrayList<Object>();
			factories.put( factoryType, list );
		}
		list.add( factory );
	}

	@SuppressWarnings( "unchecked" )
	public synchronized <T> List<T> getFactories( Class<T> factoryType )
	{
		List<T> result = new ArrayList<T>();
		List<Object> list = factories.get( factoryType );
		if( list != null )
			for( Object factory : list )
				result.add( ( T )factory );
		return result;
	}
}
