package com.eviware.soapui.security.registry;

/**
 * The security scan registry of the Pro core; it holds the host's scans (the Pro scans are not part of this build).
 */
public class ProSecurityScanRegistry extends SecurityScanRegistry
{
	private static final ProSecurityScanRegistry instance = new ProSecurityScanRegistry();

	public static ProSecurityScanRegistry getInstance()
	{
		return instance;
	}
}
