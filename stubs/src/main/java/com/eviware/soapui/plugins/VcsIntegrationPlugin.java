// Stand-in for the SoapUI plugins API: a plugin that brings a version-control integration.
package com.eviware.soapui.plugins;

public interface VcsIntegrationPlugin extends Plugin
{
}
