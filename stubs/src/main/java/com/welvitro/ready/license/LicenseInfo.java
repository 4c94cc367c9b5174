// Stand-in for the Ready! API licence service: an installed licence (the stand-in service never has one).
package com.welvitro.ready.license;

public interface LicenseInfo
{
	String getLicenseId();

	/**
	 * @return when the licence expires, in milliseconds since the epoch
	 */
	long getExpirationTime();
}
