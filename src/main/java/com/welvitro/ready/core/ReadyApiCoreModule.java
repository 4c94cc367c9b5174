package com.welvitro.ready.core;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.AbstractMatcher;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

/**
 * The core of Ready! API: holds the one event bus that its parts share. As a Guice module it gives that bus to whoever
 * asks for it, and registers on it every object the injector makes whose class is marked {@link ReadyApiEventHandler}.
 */
public class ReadyApiCoreModule extends AbstractModule
{
	private static final ReadyApiEventBus eventBus = new ReadyApiEventBus();

	public static ReadyApiEventBus getEventBus()
	{
		return eventBus;
	}

	@Override
	protected void configure()
	{
		bind( ReadyApiEventBus.class ).toInstance( eventBus );
		bindListener( new AbstractMatcher<TypeLiteral<?>>()
		{
			@Override
			public boolean matches( TypeLiteral<?> type )
			{
				return type.getRawType().isAnnotationPresent( ReadyApiEventHandler.class );
			}
		}, new TypeListener()
		{
			@Override
			public <I> void hear( TypeLiteral<I> type, TypeEncounter<I> encounter )
			{
				encounter.register( new InjectionListener<I>()
				{
					@Override
					public void afterInjection( I injectee )
					{
						eventBus.register( injectee );
					}
				} );
			}
		} );
	}
}
