// Stand-in for the SoapUI plugins API: the one registry of version-control integrations, those the loaded plugins bring.
package com.eviware.soapui.plugins.vcs;

import java.util.ArrayList;
import java.util.List;

public class SimpleVcsIntegrationRegistry implements VcsIntegrationRegistry
{
	private static final SimpleVcsIntegrationRegistry instance = new SimpleVcsIntegrationRegistry();

	private final List<VcsIntegration> integrations = new ArrayList<VcsIntegration>();

	public static SimpleVcsIntegrationRegistry instance()
	{
		return instance;
	}

	/**
	 * Adds the integration that a plugin brings.
	 */
	public void register( VcsIntegration integration )
	{
		integrations.add( integration );
	}

	public void unregister( VcsIntegration integration )
	{
		integrations.remove( integration );
	}

	public List<VcsIntegration> getAllVcsIntegrations()
	{
		return new ArrayList<VcsIntegration>( integrations );
	}

	public VcsIntegration getVcsIntegrationByName( String vcsName ) throws VcsPluginNotFoundException
	{
		for( VcsIntegration integration : integrations )
		{
			if( integration.getName().equals( vcsName ) )
			{
				return integration;
			}
		}
		throw new VcsPluginNotFoundException( vcsName );
	}
}
