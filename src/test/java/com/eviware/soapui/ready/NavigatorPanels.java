package com.eviware.soapui.ready;

import javax.swing.SwingUtilities;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens an item's panel as the user does: selects its node in the main window's navigator.
 */
public class NavigatorPanels
{
	/**
	 * Selects the item in the navigator of the main window (opened once per run); the desktop panel then shown.
	 */
	public static DesktopPanel show( ModelItem modelItem ) throws Exception
	{
		ClassicModulePanel modulePanel = SwingComponents.findAll( StartedProgram.showMainWindow().getContentPane(),
				ClassicModulePanel.class ).get( 0 );
		SwingUtilities.invokeAndWait( () -> modulePanel.getNavigator().selectModelItem( modelItem ) );
		SwingUtilities.invokeAndWait( () -> {
		} );
		return modulePanel.getDesktop().getDesktopPanel( modelItem );
	}
}
