// Stand-in for the Ready! API licence service's per-module interface.
package com.welvitro.ready.license.api;

import com.welvitro.ready.license.LicenseInfo;
import com.welvitro.ready.license.protection.LicensedModule;

public interface LicenseManagerService
{
	boolean isLicenseValid();

	/**
	 * @return the installed licence, null if there is none
	 */
	LicenseInfo getLicenseInfo();

	LicensedModule getLicensedModule();

	boolean supports( LicensedModule module );

	boolean hasTrialExpiredRecently();

	boolean hasProExpiredRecently();

	boolean reserveLicenseExists();
}
