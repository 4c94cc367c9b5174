// Stand-in for the SoapUI host core: the kinds of desktop by name ("Tabbed", ...), each with its factory.
package com.eviware.soapui.ui.desktop;

import java.util.LinkedHashMap;
import java.util.Map;

import com.eviware.soapui.model.workspace.Workspace;

public class DesktopRegistry
{
	private static final DesktopRegistry instance = new DesktopRegistry();
	private final Map<String, SoapUIDesktopFactory> factories = new LinkedHashMap<String, SoapUIDesktopFactory>();

	public static DesktopRegistry getInstance()
	{
		return instance;
	}

	public synchronized void addDesktop( String name, SoapUIDesktopFactory factory )
	{
		factories.put( name, factory );
	}

	public synchronized String[] getNames()
	{
		return factories.keySet().toArray( new String[factories.size()] );
	}

	/**
	 * @return a new desktop of the named kind, or null if no such kind is registered
	 */
	public synchronized SoapUIDesktop createDesktop( String name, Workspace workspace )
	{
		SoapUIDesktopFactory factory = factories.get( name );
		return factory == null ? null : factory.createDesktop( workspace );
	}
}
