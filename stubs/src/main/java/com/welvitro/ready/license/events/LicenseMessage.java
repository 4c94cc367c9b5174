// Stand-in for the Ready! API licence service: a message about a module's licence (the stand-in never posts one).
package com.welvitro.ready.license.events;

import com.welvitro.ready.core.event.ReadyApiMessage;

public abstract class LicenseMessage implements ReadyApiMessage
{
	private final String licensedModuleName;

	protected LicenseMessage( String licensedModuleName )
	{
		this.licensedModuleName = licensedModuleName;
	}

	public String getLicensedModuleName()
	{
		return licensedModuleName;
	}
}
