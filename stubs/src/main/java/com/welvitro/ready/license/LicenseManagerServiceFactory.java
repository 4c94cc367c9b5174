// Stand-in for the Ready! API licence service: it refuses every licence, for every module.
package com.welvitro.ready.license;

import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

public class LicenseManagerServiceFactory
{
	private static final LicenseManagerService REFUSING_SERVICE = new LicenseManagerService()
	{
		public boolean isLicenseValid()
		{
			return false;
		}
	};

	public static boolean isValidSoapUIProLicensePresent()
	{
		return false;
	}

	public static boolean isValidLicensePresentForAtLeastOneModule( LicensedModule[] modules )
	{
		return false;
	}

	public LicenseManagerService getLicenseManagerServiceForModule( LicensedModule module )
	{
		return REFUSING_SERVICE;
	}
}
