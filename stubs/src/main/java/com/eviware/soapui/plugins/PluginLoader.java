// Stand-in for the SoapUI plugins API: loads the classes of the installed plugins.
package com.eviware.soapui.plugins;

public class PluginLoader
{
	private final java.util.Map<String, ClassLoader> classLoaders = new java.util.HashMap<String, ClassLoader>();

	/**
	 * Keeps the class loader of an installed plugin, by the plugin's name.
	 */
	void addPluginClassLoader( String pluginName, ClassLoader classLoader )
	{
		classLoaders.put( pluginName, classLoader );
	}

	/**
	 * Loads a class of the installed plugin of the name.
	 * 
	 * @throws ClassNotFoundException
	 *            if no such plugin is installed or it has no such class
	 */
	public Class<?> loadClass( String className, String pluginName ) throws ClassNotFoundException
	{
		ClassLoader classLoader = classLoaders.get( pluginName );
		if( classLoader == null )
			throw new ClassNotFoundException( className + ": plugin [" + pluginName + "] is not installed" );
		return classLoader.loadClass( className );
	}
}
