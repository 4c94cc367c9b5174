// Stand-in for the SoapUI host core: settings kept in a model item's settings config.
package com.eviware.soapui.impl.settings;

import java.util.List;

import com.eviware.soapui.config.SettingConfig;
import com.eviware.soapui.config.SettingsConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;

public class XmlBeansSettingsImpl
{
	private final SettingsConfig config;

	public XmlBeansSettingsImpl( ModelItem modelItem, Settings parent, SettingsConfig config )
	{
		this.config = config;
	}

	/**
	 * Removes the setting from the config.
	 */
	public void clearSetting( String id )
	{
		if( config == null )
			return;
		List<SettingConfig> settings = config.getSettingList();
		for( int i = settings.size() - 1; i >= 0; i-- )
			if( id.equals( settings.get( i ).getId() ) )
				config.removeSetting( i );
	}
}
