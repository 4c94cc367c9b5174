// Stand-in for the SoapUI host core: makes a desktop of one kind for a workspace.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.workspace.Workspace;

public interface SoapUIDesktopFactory
{
	public SoapUIDesktop createDesktop( Workspace workspace );
}
