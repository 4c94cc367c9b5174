// Stand-in for the SoapUI host core: the internal web browser.
package com.eviware.soapui.support.components;

import java.awt.Component;

public interface WebViewBasedBrowserComponent
{
	public Component getComponent();

	/**
	 * @param cascade also closes the windows the browser has opened
	 */
	public void close( boolean cascade );
}
