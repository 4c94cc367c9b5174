// Stand-in for the SoapUI plugins API: a version-control operation of an integration failed.
package com.eviware.soapui.plugins.vcs;

public class VcsIntegrationException extends RuntimeException
{
	public VcsIntegrationException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
