// Stand-in for the SoapUI host core: the registry of security scans; the stand-in host registers none.
package com.eviware.soapui.security.registry;

public class SecurityScanRegistry
{
	private static final SecurityScanRegistry instance = new SecurityScanRegistry();

	public static SecurityScanRegistry getInstance()
	{
		return instance;
	}
}
