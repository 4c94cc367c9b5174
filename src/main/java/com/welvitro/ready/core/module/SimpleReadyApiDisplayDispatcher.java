package com.welvitro.ready.core.module;

/**
 * Knows which Ready! API module is shown in the main window.
 */
public class SimpleReadyApiDisplayDispatcher
{
	private static final SimpleReadyApiDisplayDispatcher instance = new SimpleReadyApiDisplayDispatcher();

	private ReadyApiModule activeModule;

	public static SimpleReadyApiDisplayDispatcher getInstance()
	{
		return instance;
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
