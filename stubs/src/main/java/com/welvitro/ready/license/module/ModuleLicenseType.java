// Stand-in for the Ready! API licence service: the kind of licence a module runs under; without a licence, BASE.
package com.welvitro.ready.license.module;

public enum ModuleLicenseType
{
	BASE
}
