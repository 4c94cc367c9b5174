package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.x.form.XForm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.AbstractAction;

import org.apache.xmlbeans.GDate;

/**
 * An action that picks a date or time value in a dialog, with the timezone chosen as an offset (+HH:MM, -HH:MM).
 */
public abstract class AbstractDateTimeAction extends AbstractAction
{
	public static final String NO_TIMEZONE = "";

	protected AbstractDateTimeAction()
	{
		super( "..." );
		putValue( SHORT_DESCRIPTION, "Selects the value in a dialog" );
	}

	/**
	 * The timezone of the date as an offset, NO_TIMEZONE if it has none.
	 */
	protected String getTimezone( GDate date )
	{
		if( !date.hasTimeZone() )
			return NO_TIMEZONE;

		return formatOffset( date.getTimeZoneSign() * ( date.getTimeZoneHour() * 60 + date.getTimeZoneMinute() ) );
	}

	private static String formatOffset( int minutes )
	{
		int abs = Math.abs( minutes );
		return String.format( "%s%02d:%02d", minutes < 0 ? "-" : "+", abs / 60, abs % 60 );
	}

	/**
	 * Puts the calendar in the timezone of the offset; without an offset the calendar gets no timezone.
	 */
	protected void extractTimezone( Calendar calendar, String timezone )
	{
		if( StringUtils.isNullOrEmpty( timezone ) )
		{
			calendar.clear( Calendar.ZONE_OFFSET );
			calendar.clear( Calendar.DST_OFFSET );
		}
		else
		{
			calendar.setTimeZone( TimeZone.getTimeZone( "GMT" + timezone ) );
		}
	}

	/**
	 * Sets the time of day of the calendar from hh:mm:ss.ffff (seconds and fraction may be missing).
	 */
	protected void extractTime( Calendar calendar, String time )
	{
		if( StringUtils.isNullOrEmpty( time ) )
			return;

		String[] parts = time.trim().split( "[:.]" );
		try
		{
			calendar.set( Calendar.HOUR_OF_DAY, Integer.parseInt( parts[0] ) );
			calendar.set( Calendar.MINUTE, parts.length > 1 ? Integer.parseInt( parts[1] ) : 0 );
			calendar.set( Calendar.SECOND, parts.length > 2 ? Integer.parseInt( parts[2] ) : 0 );
			calendar.set( Calendar.MILLISECOND, parts.length > 3 ? ( int )( Double.parseDouble( "0." + parts[3] ) * 1000 ) : 0 );
		}
		catch( NumberFormatException e )
		{
			// not a time, the calendar keeps its time of day
		}
	}

	/**
	 * Adds the Timezone field: no timezone, or an offset from -12:00 to +14:00 in quarter hours.
	 */
	protected void addTimezones( XForm form )
	{
		List<String> timezones = new ArrayList<String>();
		timezones.add( NO_TIMEZONE );
		for( int minutes = -12 * 60; minutes <= 14 * 60; minutes += 15 )
			timezones.add( formatOffset( minutes ) );

		form.addComboBox( "Timezone", timezones.toArray(), "The timezone of the value, empty for none" );
	}
}
