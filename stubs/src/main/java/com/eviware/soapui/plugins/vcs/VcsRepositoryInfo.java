// Stand-in for the SoapUI plugins API: the version-control system and repository a project is shared through.
package com.eviware.soapui.plugins.vcs;

public class VcsRepositoryInfo
{
	private final String vcsName;
	private final String repositoryIdentifier;

	public VcsRepositoryInfo( String vcsName, String repositoryIdentifier )
	{
		this.vcsName = vcsName;
		this.repositoryIdentifier = repositoryIdentifier;
	}

	public String getVcsName()
	{
		return vcsName;
	}

	public String getRepositoryIdentifier()
	{
		return repositoryIdentifier;
	}
}
