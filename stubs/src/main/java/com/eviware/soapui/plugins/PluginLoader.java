// Stand-in for the SoapUI plugins API: loads the classes of installed plugins; the stand-in host installs none.
package com.eviware.soapui.plugins;

public class PluginLoader
{
}
