// Stand-in for the SoapUI host core: the registry of security scans; it names the host's scan types (those of the
// scan classes the project's script completion lists), a scan of which a security test keeps for a test step.
package com.eviware.soapui.security.registry;

public class SecurityScanRegistry
{
	private static final SecurityScanRegistry instance = new SecurityScanRegistry();

	private static final String[] SCAN_NAMES = { "Boundary", "Cross Site Scripting", "Fuzzer", "Invalid Types",
			"Malformed XML", "Malicious Attachment", "SQL Injection", "XML Bomb", "XPath Injection" };

	public static SecurityScanRegistry getInstance()
	{
		return instance;
	}

	/**
	 * The names of the scan types that can be added to a test step.
	 */
	public String[] getAvailableSecurityScansNames()
	{
		return SCAN_NAMES.clone();
	}
}
