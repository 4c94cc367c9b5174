package com.welvitro.ready.core.module;

import com.google.inject.Provider;

/**
 * Knows which Ready! API module is shown in the main window.
 */
public class SimpleReadyApiDisplayDispatcher implements ReadyApiDisplayDispatcher
{
	private static final SimpleReadyApiDisplayDispatcher instance = new SimpleReadyApiDisplayDispatcher();

	private ReadyApiModule activeModule;

	public static SimpleReadyApiDisplayDispatcher getInstance()
	{
		return instance;
	}

	/**
	 * Gives the injector the program's one dispatcher.
	 */
	public static class InstanceProvider implements Provider<ReadyApiDisplayDispatcher>
	{
		public ReadyApiDisplayDispatcher get()
		{
			return instance;
		}
	}

	public ReadyApiModule getActiveModule()
	{
		return activeModule;
	}

	public void setActiveModule( ReadyApiModule activeModule )
	{
		this.activeModule = activeModule;
	}
}
