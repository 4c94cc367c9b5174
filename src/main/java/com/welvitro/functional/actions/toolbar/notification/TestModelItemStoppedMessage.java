package com.welvitro.functional.actions.toolbar.notification;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Posted on the event bus when a test of a model item was stopped from the user interface.
 */
public class TestModelItemStoppedMessage implements ReadyApiMessage
{
	private final String moduleItemId;

	public TestModelItemStoppedMessage( String moduleItemId )
	{
		this.moduleItemId = moduleItemId;
	}

	public String getModuleItemId()
	{
		return moduleItemId;
	}
}
