package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Asks the virt server at a URL for the names of its virts; it answers with a {@link VirtInfoMessageResponse}.
 */
public class VirtInfoMessageRequest implements ReadyApiMessage
{
	private final int requestId;
	private final String url;

	public VirtInfoMessageRequest( int requestId, String url )
	{
		this.requestId = requestId;
		this.url = url;
	}

	public int getRequestId()
	{
		return requestId;
	}

	public String getUrl()
	{
		return url;
	}
}
