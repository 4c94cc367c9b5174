// Stand-in for the SoapUI plugins API: one version of a project in its repository's history.
package com.eviware.soapui.plugins.vcs;

public class HistoryEntry
{
	private final String version;
	private final String message;

	public HistoryEntry( String version, String message )
	{
		this.version = version;
		this.message = message;
	}

	public String getVersion()
	{
		return version;
	}

	public String getMessage()
	{
		return message;
	}
}
