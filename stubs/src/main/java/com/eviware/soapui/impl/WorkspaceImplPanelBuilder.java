// Stand-in for the SoapUI host core: the panel builder of the workspace; its overview shows the workspace's name.
package com.eviware.soapui.impl;

import java.awt.Component;

public class WorkspaceImplPanelBuilder extends EmptyPanelBuilder<WorkspaceImpl>
{
	@Override
	public boolean hasOverviewPanel()
	{
		return true;
	}

	@Override
	public Component buildOverviewPanel( WorkspaceImpl workspace )
	{
		return buildDefaultProperties( workspace, "Workspace Properties" );
	}
}
