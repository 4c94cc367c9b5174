package com.eviware.soapui.impl.wsdl.panels.project;

import java.awt.Component;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;

/**
 * Builds the panels of a Pro project: the Pro project desktop panel (with its requirements, JDBC connections,
 * reporting, events and environments tabs), or for a closed project the panel that offers to open it, and an overview
 * with the project's properties.
 */
public class ProWsdlProjectPanelBuilder extends EmptyPanelBuilder<WsdlProjectPro>
{
	private final SoapUIProViewFactory viewFactory;

	@Inject
	public ProWsdlProjectPanelBuilder( SoapUIProViewFactory viewFactory )
	{
		this.viewFactory = viewFactory;
	}

	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlProjectPro project )
	{
		return project.isOpen() ? new ProWsdlProjectDesktopPanel( project, viewFactory ) : viewFactory
				.createClosedProjectTabPanel( project );
	}

	@Override
	public boolean hasOverviewPanel()
	{
		return true;
	}

	/**
	 * The project's properties, with its Composite Project setting: true makes the project composite (saved as a
	 * folder of files).
	 */
	@Override
	public Component buildOverviewPanel( WsdlProjectPro project )
	{
		JPropertiesTable<WsdlProjectPro> table = buildDefaultProperties( project, "Project Properties" );
		table.addProperty( "Composite Project", "composite", new String[] { "true", "false" } ).setDescription(
				"support for collaboration" );
		return table;
	}
}
