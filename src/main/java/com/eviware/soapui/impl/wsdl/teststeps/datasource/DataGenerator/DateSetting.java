/*
 * Lists date and time format choices, each pairing a label shown to users with the raw pattern
 * string behind it; the labels can be listed in declaration order or matched back to their
 * setting.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public enum DateSetting {
	format1( "HH:MM AM/PM", "KK:mm a"),
	format2( "HH:MM (24-hour)", "kk:mm"),

	format3( "HH:MM:SS AM/PM", "KK:mm:ss a"),
	format4( "HH:MM:SS (24-hour)", "kk:mm:ss"),

	format5( "M/D/YYYY HH:MM:SS AM/PM", "M/d/yyyy KK:mm:ss a"),
	format6( "M/D/YYYY HH:MM:SS (24-hour)", "M/d/yyyy kk:mm:ss"),

	format7( "M/D/YYYY", "M/d/yyyy"),
	format8( "D Month YYYY", "d MMM yyyy"),
	format9( "DayOfWeek D Month YYYY", "E d MMM yyyy"),

	formatISO("YYYY-MM-DDTHH:mm:ssZ (ISO-8601)","yyyy-MM-dd'T'HH:mm:ssZ"),
	
	formatSystem( "Date (System format)", "d M yyyy"),
	formatCustom( "Custom", "-------");

	private String displayString;
	private String rawFormat;

	DateSetting(String _displayString, String _rawFormat) {
		displayString = _displayString;
		rawFormat = _rawFormat;
	}

	public String getDisplayString() {
		return displayString;
	}

	public String getRawFormat() {
		return rawFormat;
	}

	/**
	 * Labels come out in declaration order, so index i here matches values()[i].
	 */
	static public String[] getDisplayStrings() {
		DateSetting[] settings = values();
		String[] returnedSettings = new String[settings.length];
		for( int i = 0; i < settings.length; i++ )
			returnedSettings[i] = settings[i].getDisplayString();
		return returnedSettings;
	}

	/**
	 * Matches labels exactly and case-sensitively with equals; an unknown or null label finds
	 * nothing and returns null.
	 */
	static public DateSetting getValueByDisplayString( String displayString ) {
		for( DateSetting dSetting : values() )
			if( dSetting.getDisplayString().equals(displayString) )
				return dSetting;
		return null;
	}
}
