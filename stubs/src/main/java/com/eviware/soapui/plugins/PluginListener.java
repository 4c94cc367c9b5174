// Stand-in for the SoapUI plugins API: told when the plugin manager loads or unloads a plugin.
package com.eviware.soapui.plugins;

public interface PluginListener
{
	public void pluginLoaded( Plugin plugin );

	public void pluginUnloaded( Plugin plugin );
}
