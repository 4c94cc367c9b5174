/*
 * Supplies the panels for a WsdlTestSuitePro model item. The desktop panel is built entirely by
 * the injected view factory, and the overview is a properties table showing only the item's name.
 * The annotation registers this builder for that model type as module-specific, and
 * hasDesktopPanel reports true so buildDesktopPanel is expected to produce a panel.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;

import java.awt.Component;

@PluginPanelBuilder( targetModelItem = WsdlTestSuitePro.class, moduleSpecific = true )
public class ProWsdlTestSuitePanelBuilder extends EmptyPanelBuilder<WsdlTestSuitePro>
{
	/**
	 * Assigned once by the injected constructor; every desktop panel is created through it.
	 */
	private SoapUIProViewFactory viewFactory;

	@Inject
	public ProWsdlTestSuitePanelBuilder( SoapUIProViewFactory viewFactory )
	{
		this.viewFactory = viewFactory;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlTestSuitePro modelItem )
	{
		return viewFactory.createTestSuiteDesktopPanel( modelItem );
	}

	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public Component buildOverviewPanel( WsdlTestSuitePro modelItem )
	{
		JPropertiesTable table = new JPropertiesTable( "TestSuite Properties", modelItem );

		table.addProperty( "Name", "name", true );
		table.setPropertyObject( modelItem );

		return table;
	}
}
