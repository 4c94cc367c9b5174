// Stand-in for the SoapUI host core: keeps the model items whose panels were opened last, most recent first.
package com.eviware.soapui.ui.desktop;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.eviware.soapui.model.ModelItem;

public class RecentModelItemDesktopListener implements DesktopListener
{
	private static final int MAX_RECENT = 10;
	private final LinkedList<ModelItem> recentItems = new LinkedList<ModelItem>();
	private Component onChangeReloadable;

	/**
	 * The component repainted when the list of recent items changes.
	 */
	public void setOnChangeReloadable( Component component )
	{
		this.onChangeReloadable = component;
	}

	public List<ModelItem> getRecentItems()
	{
		return new ArrayList<ModelItem>( recentItems );
	}

	public void desktopPanelSelected( DesktopPanel desktopPanel )
	{
		if( desktopPanel == null || desktopPanel.getModelItem() == null )
			return;
		recentItems.remove( desktopPanel.getModelItem() );
		recentItems.addFirst( desktopPanel.getModelItem() );
		while( recentItems.size() > MAX_RECENT )
			recentItems.removeLast();
		if( onChangeReloadable != null )
			onChangeReloadable.repaint();
	}

	public void desktopPanelCreated( DesktopPanel desktopPanel )
	{
		desktopPanelSelected( desktopPanel );
	}
}
