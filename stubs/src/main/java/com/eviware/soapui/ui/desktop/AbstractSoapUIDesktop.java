// Stand-in for the SoapUI host core: the base of the desktops, holding their listeners.
package com.eviware.soapui.ui.desktop;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.workspace.Workspace;

public abstract class AbstractSoapUIDesktop implements SoapUIDesktop
{
	private final Workspace workspace;
	private final List<DesktopListener> listeners = new ArrayList<DesktopListener>();

	public AbstractSoapUIDesktop( Workspace workspace )
	{
		this.workspace = workspace;
	}

	public Workspace getWorkspace()
	{
		return workspace;
	}

	public void addDesktopListener( DesktopListener listener )
	{
		listeners.add( listener );
	}

	public void removeDesktopListener( DesktopListener listener )
	{
		listeners.remove( listener );
	}

	protected void fireDesktopPanelCreated( DesktopPanel desktopPanel )
	{
		for( DesktopListener listener : new ArrayList<DesktopListener>( listeners ) )
			listener.desktopPanelCreated( desktopPanel );
	}

	protected void fireDesktopPanelSelected( DesktopPanel desktopPanel )
	{
		for( DesktopListener listener : new ArrayList<DesktopListener>( listeners ) )
			listener.desktopPanelSelected( desktopPanel );
	}

	public void init()
	{
	}

	public void release()
	{
		closeAll();
		listeners.clear();
	}
}
