package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The virt servers found on the network.
 */
public class AvailableVirtServersMessage implements ReadyApiMessage
{
	private final List<VirtServerInfo> serverList;

	public AvailableVirtServersMessage( List<VirtServerInfo> serverList )
	{
		this.serverList = new ArrayList<VirtServerInfo>( serverList );
	}

	public List<VirtServerInfo> getServerList()
	{
		return serverList;
	}

	public static class VirtServerInfo
	{
		private final String url;

		public VirtServerInfo( String url )
		{
			this.url = url;
		}

		public String getUrl()
		{
			return url;
		}
	}
}
