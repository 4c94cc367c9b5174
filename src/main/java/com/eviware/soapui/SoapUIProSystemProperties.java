package com.eviware.soapui;

/**
 * Predefined soapui system properties
 * 
 */
public interface SoapUIProSystemProperties
{
	/**
	 * SoapUI Pro version system property
	 */
	public static final String VERSION = "soapui.pro.version";
}
