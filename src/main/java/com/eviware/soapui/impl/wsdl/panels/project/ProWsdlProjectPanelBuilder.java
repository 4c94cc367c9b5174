package com.eviware.soapui.impl.wsdl.panels.project;

import java.awt.BorderLayout;
import java.awt.Component;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

/**
 * Builds the panels of a Pro project: a desktop panel and an overview with the project's properties.
 */
public class ProWsdlProjectPanelBuilder extends EmptyPanelBuilder<WsdlProjectPro>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlProjectPro project )
	{
		ModelItemDesktopPanel<WsdlProjectPro> panel = new ModelItemDesktopPanel<WsdlProjectPro>( project );
		panel.add( buildDefaultProperties( project, "Project Properties" ), BorderLayout.CENTER );
		return panel;
	}

	@Override
	public boolean hasOverviewPanel()
	{
		return true;
	}

	@Override
	public Component buildOverviewPanel( WsdlProjectPro project )
	{
		return buildDefaultProperties( project, "Project Properties" );
	}
}
