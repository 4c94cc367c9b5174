// Stand-in for the SoapUI plugins API: the registry of version-control integrations that plugins add.
package com.eviware.soapui.plugins.vcs;

import java.util.List;

public interface VcsIntegrationRegistry
{
	public List<VcsIntegration> getAllVcsIntegrations();

	public VcsIntegration getVcsIntegrationByName( String vcsName ) throws VcsPluginNotFoundException;
}
