// Stand-in for the SoapUI plugins API: a change of one file of a project, between the local and the remote repository.
package com.eviware.soapui.plugins.vcs;

public class VcsUpdate
{
	public enum VcsUpdateType
	{
		ADDED, MODIFIED, DELETED
	}

	private final String relativePath;
	private final VcsUpdateType type;

	public VcsUpdate( String relativePath, VcsUpdateType type )
	{
		this.relativePath = relativePath;
		this.type = type;
	}

	public String getRelativePath()
	{
		return relativePath;
	}

	public VcsUpdateType getType()
	{
		return type;
	}
}
