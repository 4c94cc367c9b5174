// Stand-in for the SoapUI host core: the desktop where the panels of model items open, with its inspectors.
package com.eviware.soapui.ui.desktop;

import javax.swing.JComponent;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.swing.ActionList;

public interface SoapUIDesktop
{
	public void addDesktopListener( DesktopListener listener );

	public void removeDesktopListener( DesktopListener listener );

	public DesktopPanel showDesktopPanel( ModelItem modelItem );

	public DesktopPanel showDesktopPanel( DesktopPanel desktopPanel );

	public boolean closeDesktopPanel( DesktopPanel desktopPanel );

	public boolean closeDesktopPanel( ModelItem modelItem );

	public boolean closeAll();

	public boolean hasDesktopPanel( ModelItem modelItem );

	public DesktopPanel getDesktopPanel( ModelItem modelItem );

	public DesktopPanel[] getDesktopPanels();

	public ActionList getActions();

	public JComponent getDesktopComponent();

	public void init();

	public void release();

	public void maximize( DesktopPanel desktopPanel );

	public void minimize( DesktopPanel desktopPanel );

	public void transferTo( SoapUIDesktop destDesktop );

	public void addInspector( String name, String title );

	public void removeInspector( String name );

	public void setInspectorContent( String name, JComponent component );

	public boolean hasInspectors();

	public boolean areInspectorsVisible();

	public void showInspectors();

	public void hideInspectors();

	public boolean shouldGivePanelsFocus();

	public void moduleUIPrefsChanged();

	public void showWalkthroughGuide();
}
