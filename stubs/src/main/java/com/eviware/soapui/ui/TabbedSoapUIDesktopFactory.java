// Stand-in for the SoapUI host core: makes the tabbed desktop, whose panels come from the registered panel builders.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.desktop.SoapUIDesktopFactory;

public class TabbedSoapUIDesktopFactory implements SoapUIDesktopFactory
{
	public SoapUIDesktop createDesktop( Workspace workspace )
	{
		return new TabbedSoapUIDesktop( workspace, new ReadyApiPanelBuilderRegistry() );
	}
}
