package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Asks for the program to be restarted, for the reason given (such as enabling a tool).
 */
public class RestartRequestedMessage implements ReadyApiMessage
{
	private final String reason;

	public RestartRequestedMessage( String reason )
	{
		this.reason = reason;
	}

	public String getReason()
	{
		return reason;
	}
}
