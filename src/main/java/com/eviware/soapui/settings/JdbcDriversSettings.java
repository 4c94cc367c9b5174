/*
 * Holds the settings key for JDBC drivers, formed from this interface's simple name plus
 * "@drivers".
 */
package com.eviware.soapui.settings;

public interface JdbcDriversSettings
{
	public static final String DRIVERS = JdbcDriversSettings.class.getSimpleName() + "@drivers";
}
