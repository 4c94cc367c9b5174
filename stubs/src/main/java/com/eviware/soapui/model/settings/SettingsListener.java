// Stand-in for the SoapUI host core: a listener of settings changes.
package com.eviware.soapui.model.settings;

public interface SettingsListener
{
	public void settingChanged( String name, String newValue, String oldValue );

	public void settingsReloaded();
}
