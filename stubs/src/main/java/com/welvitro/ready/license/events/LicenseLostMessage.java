// Stand-in for the Ready! API licence service: a module's licence was removed or expired (the stand-in never posts it).
package com.welvitro.ready.license.events;

public class LicenseLostMessage extends LicenseMessage
{
	public LicenseLostMessage( String licensedModuleName )
	{
		super( licensedModuleName );
	}
}
