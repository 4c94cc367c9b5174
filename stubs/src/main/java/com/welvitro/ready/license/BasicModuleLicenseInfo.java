// Stand-in for the Ready! API licence service: names the module a trial or licence is asked for.
package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

public class BasicModuleLicenseInfo
{
	private final LicensedModule module;

	public BasicModuleLicenseInfo( LicensedModule module )
	{
		this.module = module;
	}

	public LicensedModule getModule()
	{
		return module;
	}
}
