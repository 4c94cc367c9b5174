package com.welvitro.ready.core;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

/**
 * The core of Ready! API: holds the one event bus that its parts share.
 */
public class ReadyApiCoreModule
{
	private static final ReadyApiEventBus eventBus = new ReadyApiEventBus();

	public static ReadyApiEventBus getEventBus()
	{
		return eventBus;
	}
}
