// Stand-in for the SoapUI plugins API: a dotted version number such as 1.2.3.
package com.eviware.soapui.plugins;

public class Version
{
	private final String text;
	private final int majorVersion;

	private Version( String text, int majorVersion )
	{
		this.text = text;
		this.majorVersion = majorVersion;
	}

	/**
	 * Reads a version such as "1.2.3"; the major version is the leading number (0 when there is none).
	 */
	public static Version fromString( String text )
	{
		String major = text.trim().split( "[.\\-]" )[0];
		int majorVersion;
		try
		{
			majorVersion = Integer.parseInt( major );
		}
		catch( NumberFormatException e )
		{
			majorVersion = 0;
		}
		return new Version( text.trim(), majorVersion );
	}

	public int getMajorVersion()
	{
		return majorVersion;
	}

	public String toString()
	{
		return text;
	}
}
