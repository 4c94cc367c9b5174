// Stand-in for the SoapUI host core: time helpers.
package com.eviware.soapui.support;

public class TimeUtils
{
	/**
	 * The time from start to end (milliseconds), as hours:minutes:seconds.milliseconds.
	 */
	public static String formatTimeDurationMillis( long start, long end )
	{
		long millis = Math.max( 0, end - start );
		return String.format( "%d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000 );
	}
}
