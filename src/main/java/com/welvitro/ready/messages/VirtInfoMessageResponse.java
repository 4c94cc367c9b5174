package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the virts on a virt server, in answer to a {@link VirtInfoMessageRequest}.
 */
public class VirtInfoMessageResponse implements ReadyApiMessage
{
	private final List<String> virtInfo;

	public VirtInfoMessageResponse( List<String> virtInfo )
	{
		this.virtInfo = new ArrayList<String>( virtInfo );
	}

	public List<String> getVirtInfo()
	{
		return virtInfo;
	}
}
