/*
 * Wraps another SoapUIDesktop and forwards every call to it unchanged, except the two
 * showDesktopPanel variants, which also record the shown panel or model item in a DesktopHistory.
 * Both collaborators are fixed at construction, and this class only writes to the history, never
 * reads it.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopListener;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import javax.swing.JComponent;

public class HistoryAwareDesktop implements SoapUIDesktop
{

	/**
	 * Does all the real work; listeners, inspectors and panels live in this desktop, not in the
	 * wrapper.
	 */
	private SoapUIDesktop desktop;
	/**
	 * Receives an entry for each panel or model item shown through this wrapper.
	 */
	private DesktopHistory history;

	public HistoryAwareDesktop( SoapUIDesktop desktop, DesktopHistory history )
	{
		this.desktop = desktop;
		this.history = history;
	}

	@Override
	public void addDesktopListener( DesktopListener listener )
	{
		desktop.addDesktopListener( listener );
	}

	@Override
	public void addInspector( String name, String title )
	{
		desktop.addInspector( name, title );
	}

	@Override
	public boolean closeAll()
	{
		return desktop.closeAll();
	}

	@Override
	public boolean closeDesktopPanel( DesktopPanel desktopPanel )
	{
		return desktop.closeDesktopPanel( desktopPanel );
	}

	@Override
	public boolean closeDesktopPanel( ModelItem modelItem )
	{
		return desktop.closeDesktopPanel( modelItem );
	}

	@Override
	public ActionList getActions()
	{
		return desktop.getActions();
	}

	@Override
	public JComponent getDesktopComponent()
	{
		return desktop.getDesktopComponent();
	}

	@Override
	public DesktopPanel getDesktopPanel( ModelItem modelItem )
	{
		return desktop.getDesktopPanel( modelItem );
	}

	@Override
	public DesktopPanel[] getDesktopPanels()
	{
		return desktop.getDesktopPanels();
	}

	@Override
	public boolean hasDesktopPanel( ModelItem modelItem )
	{
		return desktop.hasDesktopPanel( modelItem );
	}

	@Override
	public void init()
	{
		desktop.init();
	}

	@Override
	public void maximize( DesktopPanel desktopPanel )
	{
		desktop.maximize( desktopPanel );
	}

	@Override
	public void minimize( DesktopPanel desktopPanel )
	{
		desktop.minimize( desktopPanel );
	}

	@Override
	public void release()
	{
		// Release is passed on to the wrapped desktop, and the history is left as it is.
		desktop.release();
	}

	@Override
	public void removeDesktopListener( DesktopListener listener )
	{
		desktop.removeDesktopListener( listener );
	}

	@Override
	public void removeInspector( String name )
	{
		desktop.removeInspector( name );
	}

	@Override
	public void hideInspectors()
	{
		desktop.hideInspectors();
	}

	@Override
	public void showInspectors()
	{
		desktop.showInspectors();
	}

	@Override
	public boolean areInspectorsVisible()
	{
		return desktop.areInspectorsVisible();
	}

	@Override
	public boolean hasInspectors()
	{
		return desktop.hasInspectors();
	}

	@Override
	public boolean shouldGivePanelsFocus()
	{
		return desktop.shouldGivePanelsFocus();
	}

	@Override
	public void setInspectorContent( String name, JComponent component )
	{
		desktop.setInspectorContent( name, component );
	}

	@Override
	public DesktopPanel showDesktopPanel( DesktopPanel desktopPanel )
	{
		// The entry is added before the panel is shown, whatever the wrapped desktop then returns.
		history.addEntry( desktopPanel );
		return desktop.showDesktopPanel( desktopPanel );
	}

	@Override
	public DesktopPanel showDesktopPanel( ModelItem modelItem )
	{
		// Unlike the panel variant, the model item is recorded only after the wrapped desktop
		// returns a panel; a null result leaves the history unchanged.
		DesktopPanel desktopPanel = desktop.showDesktopPanel( modelItem );
		if( desktopPanel != null )
			history.addEntry( modelItem );

		return desktopPanel;
	}

	@Override
	public void transferTo( SoapUIDesktop destDesktop )
	{
		// Transfer is delegated without touching the history, so entries recorded earlier stay in
		// this wrapper's history.
		desktop.transferTo( destDesktop );
	}

	@Override
	public void moduleUIPrefsChanged()
	{
		desktop.moduleUIPrefsChanged();
	}

	@Override
	public void showWalkthroughGuide()
	{
		desktop.showWalkthroughGuide();
	}
}
