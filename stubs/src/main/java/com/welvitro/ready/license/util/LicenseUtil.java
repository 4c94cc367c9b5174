// Stand-in for the Ready! API licence service: helpers that read a module's licence state (never licensed here).
package com.welvitro.ready.license.util;

import java.util.concurrent.TimeUnit;

import com.welvitro.ready.license.LicenseInfo;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.module.ModuleLicenseType;
import com.welvitro.ready.license.protection.LicensedModule;

public class LicenseUtil
{
	/**
	 * The stand-in has no store; licences cannot be bought through it.
	 */
	public static final String STORE_LINK = "about:blank";

	public static long getDaysUntilExpiration( LicenseInfo licenseInfo )
	{
		long left = licenseInfo.getExpirationTime() - System.currentTimeMillis();
		return Math.max( 0, TimeUnit.MILLISECONDS.toDays( left ) );
	}

	public static boolean trialLicenseExists( LicenseManagerService licenseService )
	{
		return false;
	}

	public static boolean proLicenseExpires( LicenseManagerService licenseService )
	{
		return false;
	}

	public static String getLabelAppender( LicenseManagerService licenseService )
	{
		return trialLicenseExists( licenseService ) ? "Trial" : "";
	}

	public static String getButtonLabel( LicenseManagerService licenseService )
	{
		return "BUY LICENSE";
	}

	public static String getStoreLinkForModules( boolean trial, LicensedModule... modules )
	{
		return STORE_LINK;
	}

	public static ModuleLicenseType getModuleLicenseType( LicenseManagerService licenseService )
	{
		return ModuleLicenseType.BASE;
	}

	public static boolean hasLicenseWithSmartBearEmail( LicenseManagerServiceFactory licenseManagerServiceFactory )
	{
		return false;
	}
}
