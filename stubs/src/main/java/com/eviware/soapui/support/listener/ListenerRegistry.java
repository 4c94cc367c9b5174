// Stand-in for the SoapUI host core: the registry of listeners by the interface they implement.
package com.eviware.soapui.support.listener;

import java.util.List;

import com.google.inject.Injector;

public interface ListenerRegistry
{
	public void addSingletonListener( Class<?> listenerClass, Object listener );

	public void removeSingletonListener( Class<?> listenerClass, Object listener );

	public <T> List<T> getListeners( Class<T> listenerClass );

	public void setGuiceInjectorInstance( Injector injector );
}
