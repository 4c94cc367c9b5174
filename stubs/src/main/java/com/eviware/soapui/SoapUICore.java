// Stand-in for the SoapUI host core: the running core.
package com.eviware.soapui;

import java.net.URLClassLoader;

public interface SoapUICore
{
	/**
	 * @return the class loader of the extension jars (ext folder and plugins)
	 */
	public URLClassLoader getExtensionClassLoader();
}
