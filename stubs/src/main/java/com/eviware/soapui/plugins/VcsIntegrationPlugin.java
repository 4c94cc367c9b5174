// Stand-in for the SoapUI plugins API: a plugin that brings a version-control integration.
package com.eviware.soapui.plugins;

import com.eviware.soapui.plugins.vcs.VcsIntegration;

public interface VcsIntegrationPlugin extends Plugin
{
	/**
	 * The integration the plugin brings; the plugin manager registers it when it loads the plugin.
	 */
	public VcsIntegration getVcsIntegration();
}
