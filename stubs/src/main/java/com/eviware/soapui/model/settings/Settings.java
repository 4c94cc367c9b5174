// Stand-in for the SoapUI host core: hierarchical string settings of a model item.
package com.eviware.soapui.model.settings;

public interface Settings
{
	public String getString( String id, String defaultValue );

	public void setString( String id, String value );

	public boolean getBoolean( String id );

	public boolean getBoolean( String id, boolean defaultValue );

	public void setBoolean( String id, boolean value );

	public long getLong( String id, long defaultValue );

	public void setLong( String id, long value );

	public boolean isSet( String id );

	public void clearSetting( String id );

	public void addSettingsListener( SettingsListener listener );

	public void removeSettingsListener( SettingsListener listener );
}
