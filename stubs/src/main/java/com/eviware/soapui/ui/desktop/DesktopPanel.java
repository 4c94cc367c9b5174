// Stand-in for the SoapUI host core: a panel shown in the desktop for a model item.
package com.eviware.soapui.ui.desktop;

import javax.swing.JComponent;

import com.eviware.soapui.model.ModelItem;

public interface DesktopPanel
{
	public ModelItem getModelItem();

	public JComponent getComponent();

	/**
	 * @return false if the panel may not close now
	 */
	public boolean onClose( boolean canCancel );
}
