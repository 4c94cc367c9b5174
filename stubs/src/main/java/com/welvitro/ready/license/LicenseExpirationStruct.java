// Stand-in for the Ready! API licence service: how soon a module's licence expires, for the reminder e-mail.
package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

public class LicenseExpirationStruct
{
	private final LicensedModule module;
	private final long daysUntilExpiration;
	private final boolean expired;
	private final String licenseId;

	public LicenseExpirationStruct( LicensedModule module, long daysUntilExpiration, boolean expired, String licenseId )
	{
		this.module = module;
		this.daysUntilExpiration = daysUntilExpiration;
		this.expired = expired;
		this.licenseId = licenseId;
	}

	public String toString()
	{
		return module + ( expired ? " licence expired" : " licence expires in " + daysUntilExpiration + " days" )
				+ ( licenseId.length() > 0 ? " (licence " + licenseId + ")" : "" );
	}
}
