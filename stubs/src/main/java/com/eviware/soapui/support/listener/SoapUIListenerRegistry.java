// Stand-in for the SoapUI host core: the registry of listeners that model items look up by interface.
package com.eviware.soapui.support.listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoapUIListenerRegistry implements ListenerRegistry
{
	private final Map<Class<?>, List<Object>> singletonListeners = new HashMap<Class<?>, List<Object>>();

	public synchronized void addSingletonListener( Class<?> listenerClass, Object listener )
	{
		List<Object> list = singletonListeners.get( listenerClass );
		if( list == null )
		{
			list = new ArrayList<Object>();
			singletonListeners.put( listenerClass, list );
		}
		if( !list.contains( listener ) )
			list.add( listener );
	}

	public synchronized void removeSingletonListener( Class<?> listenerClass, Object listener )
	{
		List<Object> list = singletonListeners.get( listenerClass );
		if( list != null )
			list.remove( listener );
	}

	@SuppressWarnings( "unchecked" )
	public synchronized <T> List<T> getListeners( Class<T> listenerClass )
	{
		List<T> result = new ArrayList<T>();
		List<Object> list = singletonListeners.get( listenerClass );
		if( list != null )
			for( Object listener : list )
				result.add( ( T )listener );
		return result;
	}
}
