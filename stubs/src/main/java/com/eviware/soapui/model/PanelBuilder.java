// Stand-in for the SoapUI host core: builds the desktop and overview panels of one kind of model item.
package com.eviware.soapui.model;

import java.awt.Component;

import com.eviware.soapui.ui.desktop.DesktopPanel;

public interface PanelBuilder<T extends ModelItem>
{
	public boolean hasDesktopPanel();

	public DesktopPanel buildDesktopPanel( T modelItem );

	public boolean hasOverviewPanel();

	public Component buildOverviewPanel( T modelItem );
}
