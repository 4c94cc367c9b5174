// Stand-in for the Ready! API licence service: the licensed modules.
package com.welvitro.ready.license.protection;

public enum LicensedModule
{
	SoapUIPro( "SoapUI Pro" ), ServiceV( "ServiceV" ), VirtServer( "VirtServer" );

	private final String modernName;

	private LicensedModule( String modernName )
	{
		this.modernName = modernName;
	}

	/**
	 * The module's name as the user interface shows it.
	 */
	public String getModernName()
	{
		return modernName;
	}
}
