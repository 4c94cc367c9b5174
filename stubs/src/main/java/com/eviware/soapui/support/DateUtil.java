// Stand-in for the SoapUI host core: date helpers.
package com.eviware.soapui.support;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{
	/**
	 * The date with the time to the second, e.g. 2015-03-01 14:05:09.
	 */
	public static String formatFull( Date date )
	{
		return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( date );
	}

	/**
	 * The date with the time to the millisecond, e.g. 2015-03-01 14:05:09.123.
	 */
	public static String formatSimpleWithMillis( Date date )
	{
		return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" ).format( date );
	}

	/**
	 * The date with the time to the minute, e.g. 2015-03-01 14:05.
	 */
	public static String formatSimple( Date date )
	{
		return new SimpleDateFormat( "yyyy-MM-dd HH:mm" ).format( date );
	}

	/**
	 * The date with the time to the millisecond and the time zone, e.g. 2015-03-01 14:05:09.123 +0100.
	 */
	public static String formatExtraFull( Date date )
	{
		return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS Z" ).format( date );
	}
}
