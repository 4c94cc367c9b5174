package com.eviware.soapui.lifecycle;

/**
 * Told when the application has started and when it shuts down; registered in the listener registry.
 */
public interface ApplicationListener
{
	public void applicationStarted();

	public void applicationShutdown();
}
