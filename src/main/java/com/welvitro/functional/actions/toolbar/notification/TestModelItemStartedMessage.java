package com.welvitro.functional.actions.toolbar.notification;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Posted on the event bus when a test of a model item was started from the user interface.
 */
public class TestModelItemStartedMessage implements ReadyApiMessage
{
	private final String moduleItemId;

	public TestModelItemStartedMessage( String moduleItemId )
	{
		this.moduleItemId = moduleItemId;
	}

	public String getModuleItemId()
	{
		return moduleItemId;
	}
}
