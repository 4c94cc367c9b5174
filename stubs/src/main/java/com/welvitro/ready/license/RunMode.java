// Stand-in for the Ready! API licence service: the mode the product runs in (always the desktop here).
package com.welvitro.ready.license;

public enum RunMode
{
	DESKTOP, VIRT_SERVER;

	public static RunMode getActiveRunMode()
	{
		return DESKTOP;
	}
}
