// Stand-in for the Ready! API licence service: the licensed modules.
package com.welvitro.ready.license.protection;

public enum LicensedModule
{
	SoapUIPro, ServiceV, VirtServer
}
