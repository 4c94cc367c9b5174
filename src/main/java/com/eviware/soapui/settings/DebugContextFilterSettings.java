/*
 * Declares the settings title and key for the regular expressions that filter the context shown in
 * debug mode.
 */
package com.eviware.soapui.settings;

public interface DebugContextFilterSettings
{
	public static final String TITLE= "Debug Context Filter";
	@Setting( name = "Filter context", description = "Regular expressions that filter context in debug mode", defaultValue = "<con:entry xmlns:con=\"http://eviware.com/soapui/config\">com.eviware.</con:entry>", type = Setting.SettingType.STRINGLIST )
	public static final String DEBUG_CONTEXT_FILTER = GlobalPropertySettings.class.getSimpleName() + "@debug_context_filter";
}
