// Stand-in for the SoapUI plugins API: an installed plugin, described by its info.
package com.eviware.soapui.plugins;

public interface Plugin
{
	public PluginInfo getInfo();
}
