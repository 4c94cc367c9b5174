package com.welvitro.ready.core.module;

import com.google.inject.ProvidedBy;

/**
 * Knows which Ready! API module the main window shows. The injector hands out the program's one dispatcher.
 */
@ProvidedBy( SimpleReadyApiDisplayDispatcher.InstanceProvider.class )
public interface ReadyApiDisplayDispatcher
{
	/**
	 * @return the module shown, null before one is shown
	 */
	ReadyApiModule getActiveModule();
}
