// Stand-in for the SoapUI host core: the running core.
package com.eviware.soapui;

import java.net.URLClassLoader;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;

public interface SoapUICore
{
	/**
	 * @return the class loader of the extension jars (ext folder and plugins)
	 */
	public URLClassLoader getExtensionClassLoader();

	public Settings getSettings();

	public SoapUIActionRegistry getActionRegistry();

	public SoapUIListenerRegistry getListenerRegistry();

	public SoapUIFactoryRegistry getFactoryRegistry();
}
