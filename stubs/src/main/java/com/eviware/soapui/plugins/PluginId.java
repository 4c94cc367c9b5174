// Stand-in for the SoapUI plugins API: the group and name that identify a plugin.
package com.eviware.soapui.plugins;

public class PluginId
{
	private final String groupId;
	private final String name;

	public PluginId( String groupId, String name )
	{
		this.groupId = groupId;
		this.name = name;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public String getName()
	{
		return name;
	}
}
