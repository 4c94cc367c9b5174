// Stand-in for the SoapUI host core: a desktop listener that ignores every event unless a subclass handles it.
package com.eviware.soapui.ui.support;

import com.eviware.soapui.ui.desktop.DesktopListener;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class DesktopListenerAdapter implements DesktopListener
{
	public void desktopPanelSelected( DesktopPanel desktopPanel )
	{
	}

	public void desktopPanelCreated( DesktopPanel desktopPanel )
	{
	}
}
