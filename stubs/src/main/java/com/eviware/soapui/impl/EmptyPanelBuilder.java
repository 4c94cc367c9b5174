// Stand-in for the SoapUI host core: a panel builder that builds no panels unless a subclass does.
package com.eviware.soapui.impl;

import java.awt.Component;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class EmptyPanelBuilder<T extends ModelItem> implements PanelBuilder<T>
{
	public boolean hasOverviewPanel()
	{
		return false;
	}

	public Component buildOverviewPanel( T modelItem )
	{
		return null;
	}

	public boolean hasDesktopPanel()
	{
		return false;
	}

	public DesktopPanel buildDesktopPanel( T modelItem )
	{
		return null;
	}

	/**
	 * A titled table of the model item's name and description; callers add rows for their own properties.
	 */
	protected JPropertiesTable<T> buildDefaultProperties( T modelItem, String title )
	{
		JPropertiesTable<T> table = new JPropertiesTable<T>( title, modelItem );
		table.addProperty( "Name", "name", true );
		table.addProperty( "Description", "description", true );
		return table;
	}
}
