// Stand-in for the SoapUI plugins API: thrown when no version-control plugin of a name is installed.
package com.eviware.soapui.plugins.vcs;

public class VcsPluginNotFoundException extends Exception
{
	public VcsPluginNotFoundException( String vcsName )
	{
		super( "Could not find VCS plugin: " + vcsName );
	}
}
