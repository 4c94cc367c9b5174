// Stand-in for the Ready! API licence service: it refuses every licence, for every module.
package com.welvitro.ready.license;

import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

public class LicenseManagerServiceFactory
{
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
		return new RefusingLicenseManagerService( module );
	}

	/**
	 * The service of one module: it has no licence, no trial and no reserve licence.
	 */
	private static class RefusingLicenseManagerService implements LicenseManagerService
	{
		private final LicensedModule module;

		RefusingLicenseManagerService( LicensedModule module )
		{
			this.module = module;
		}

		public boolean isLicenseValid()
		{
			return false;
		}

		public LicenseInfo getLicenseInfo()
		{
			return null;
		}

		public LicensedModule getLicensedModule()
		{
			return module;
		}

		public boolean supports( LicensedModule licensedModule )
		{
			return false;
		}

		public boolean hasTrialExpiredRecently()
		{
			return false;
		}

		public boolean hasProExpiredRecently()
		{
			return false;
		}

		public boolean reserveLicenseExists()
		{
			return false;
		}
	}
}
