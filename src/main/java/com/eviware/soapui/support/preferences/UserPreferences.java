package com.eviware.soapui.support.preferences;

import java.util.prefs.Preferences;

/**
 * The user's choices kept between sessions in the Java preferences: which Ready! API modules (tools) are enabled. A
 * module is enabled until it is disabled.
 */
public class UserPreferences
{
	private final Preferences preferences = Preferences.userNodeForPackage( UserPreferences.class );

	public boolean isModuleEnabled( String moduleName )
	{
		return preferences.getBoolean( moduleKey( moduleName ), true );
	}

	public void enableModule( String moduleName )
	{
		preferences.putBoolean( moduleKey( moduleName ), true );
	}

	private static String moduleKey( String moduleName )
	{
		return "module." + moduleName + ".enabled";
	}
}
