// Stand-in for the SoapUI host core: a listener to the desktop's panels.
package com.eviware.soapui.ui.desktop;

public interface DesktopListener
{
	public void desktopPanelSelected( DesktopPanel desktopPanel );

	public void desktopPanelCreated( DesktopPanel desktopPanel );
}
