// Stand-in for the Ready! API licence service: the kinds of licence a feature may require.
package com.welvitro.ready.license;

public enum LicenseType
{
	BASE, PROFESSIONAL
}
