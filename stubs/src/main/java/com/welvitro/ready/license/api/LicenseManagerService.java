// Stand-in for the Ready! API licence service's per-module interface.
package com.welvitro.ready.license.api;

public interface LicenseManagerService
{
	boolean isLicenseValid();
}
