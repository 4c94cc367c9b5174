// Stand-in for the SoapUI host core: the registry of listeners that model items look up by interface.
package com.eviware.soapui.support.listener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.eviware.soapui.config.SoapUIListenerConfig;
import com.eviware.soapui.config.SoapuiListenersDocumentConfig;
import com.google.inject.Injector;

public class SoapUIListenerRegistry implements ListenerRegistry
{
	private static final Logger log = Logger.getLogger( SoapUIListenerRegistry.class );
	private final Map<Class<?>, List<Object>> singletonListeners = new HashMap<Class<?>, List<Object>>();
	private Injector injector;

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

	/**
	 * Listeners made from listeners files from now on are created by the injector.
	 */
	public void setGuiceInjectorInstance( Injector injector )
	{
		this.injector = injector;
	}

	/**
	 * Reads a listeners file (soapui-listeners): each listener's class is loaded through the class loader, created,
	 * handed its entry when it is an InitializableListener, and registered for its listener interface.
	 */
	public void addConfig( InputStream in, ClassLoader classLoader )
	{
		try
		{
			SoapuiListenersDocumentConfig document = SoapuiListenersDocumentConfig.Factory.parse( in );
			for( SoapUIListenerConfig config : document.getSoapuiListeners().getListenerList() )
			{
				try
				{
					Class<?> listenerInterface = Class.forName( config.getListenerInterface(), true, classLoader );
					Class<?> listenerClass = Class.forName( config.getListenerClass(), true, classLoader );
					Object listener = injector == null ? listenerClass.newInstance() : injector.getInstance( listenerClass );
					if( listener instanceof InitializableListener )
						( ( InitializableListener )listener ).init( config );
					addSingletonListener( listenerInterface, listener );
					log.info( "Adding listener [" + listenerClass.getName() + "] for [" + listenerInterface.getName() + "]" );
				}
				catch( Exception e )
				{
					log.error( "Could not add listener [" + config.getId() + "]", e );
				}
			}
		}
		catch( Exception e )
		{
			log.error( "Could not read listeners config", e );
		}
	}
}
