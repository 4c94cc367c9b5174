// Stand-in for the Ready! API licence service: a module's licence was installed or renewed (the stand-in never posts it).
package com.welvitro.ready.license.events;

public class LicenseUpdatedMessage extends LicenseMessage
{
	public LicenseUpdatedMessage( String licensedModuleName )
	{
		super( licensedModuleName );
	}
}
