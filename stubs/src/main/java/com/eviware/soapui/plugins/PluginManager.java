// Stand-in for the SoapUI plugins API: finds and loads the installed plugins; the stand-in host has none.
package com.eviware.soapui.plugins;

import org.apache.log4j.Logger;

import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

public class PluginManager
{
	private static final Logger log = Logger.getLogger( PluginManager.class );
	private final PluginLoader pluginLoader = new PluginLoader();

	public PluginManager( SoapUIFactoryRegistry factoryRegistry, SoapUIActionRegistry actionRegistry,
			ListenerRegistry listenerRegistry, ReadyApiToolbarComponentRegistry toolbarComponentRegistry )
	{
	}

	/**
	 * Plugins are not supported by the stand-in host: there is nothing to load.
	 */
	public void loadPlugins()
	{
		log.info( "No plugins to load" );
	}

	public PluginLoader getPluginLoader()
	{
		return pluginLoader;
	}
}
