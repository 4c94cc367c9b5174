// Stand-in for the SoapUI plugins API: finds and loads the installed plugins, the jars of the plugins folder, and registers the VCS integrations they bring.
package com.eviware.soapui.plugins;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.google.inject.Injector;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

public class PluginManager
{
	private static final Logger log = Logger.getLogger( PluginManager.class );
	private static final String PLUGIN_SERVICE = "META-INF/services/" + Plugin.class.getName();
	private final PluginLoader pluginLoader = new PluginLoader();
	private final List<Plugin> installedPlugins = new ArrayList<Plugin>();
	private final List<String> loadedJars = new ArrayList<String>();
	private final List<PluginListener> pluginListeners = new ArrayList<PluginListener>();
	private Injector injector;

	public PluginManager( SoapUIFactoryRegistry factoryRegistry, SoapUIActionRegistry actionRegistry,
			ListenerRegistry listenerRegistry, ReadyApiToolbarComponentRegistry toolbarComponentRegistry )
	{
	}

	/**
	 * Loads the plugins of the jars in the plugins folder (.soapuios/plugins in the user's home) not loaded yet: each
	 * jar names its plugin classes in META-INF/services/com.eviware.soapui.plugins.Plugin.
	 */
	public void loadPlugins()
	{
		File[] jars = new File( System.getProperty( "user.home" ), ".soapuios/plugins" ).listFiles();
		if( jars == null )
		{
			log.info( "No plugins to load" );
			return;
		}
		for( File jar : jars )
		{
			if( jar.getName().toLowerCase().endsWith( ".jar" ) && !loadedJars.contains( jar.getAbsolutePath() ) )
			{
				loadedJars.add( jar.getAbsolutePath() );
				loadPluginJar( jar );
			}
		}
	}

	private void loadPluginJar( File jar )
	{
		try
		{
			URLClassLoader classLoader = new URLClassLoader( new URL[] { jar.toURI().toURL() },
					PluginManager.class.getClassLoader() );
			URL services = classLoader.findResource( PLUGIN_SERVICE );
			if( services == null )
				return;
			BufferedReader reader = new BufferedReader( new InputStreamReader( services.openStream(), "UTF-8" ) );
			try
			{
				for( String line = reader.readLine(); line != null; line = reader.readLine() )
				{
					String className = line.replaceAll( "#.*", "" ).trim();
					if( className.length() > 0 )
					{
						Plugin plugin = ( Plugin )createInstance( classLoader.loadClass( className ) );
						pluginLoader.addPluginClassLoader( plugin.getInfo().getId().getName(), classLoader );
						addPlugin( plugin );
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch( Exception e )
		{
			log.error( "Could not load plugin from " + jar, e );
		}
	}

	private Object createInstance( Class<?> pluginClass ) throws Exception
	{
		return injector == null ? pluginClass.newInstance() : injector.getInstance( pluginClass );
	}

	private void addPlugin( Plugin plugin )
	{
		synchronized( installedPlugins )
		{
			installedPlugins.add( plugin );
		}
		if( plugin instanceof VcsIntegrationPlugin )
			SimpleVcsIntegrationRegistry.instance().register( ( ( VcsIntegrationPlugin )plugin ).getVcsIntegration() );
		log.info( "Loaded plugin " + plugin.getInfo().getId().getName() );
		for( PluginListener listener : new ArrayList<PluginListener>( pluginListeners ) )
			listener.pluginLoaded( plugin );
	}

	public Collection<Plugin> getInstalledPlugins()
	{
		synchronized( installedPlugins )
		{
			return new ArrayList<Plugin>( installedPlugins );
		}
	}

	public void addPluginListener( PluginListener listener )
	{
		pluginListeners.add( listener );
	}

	public void removePluginListener( PluginListener listener )
	{
		pluginListeners.remove( listener );
	}

	/**
	 * Plugins loaded from now on are created by the injector, so they may have their dependencies injected.
	 */
	public void setGuiceInjectorInstance( Injector injector )
	{
		this.injector = injector;
	}

	public PluginLoader getPluginLoader()
	{
		return pluginLoader;
	}
}
