// Stand-in for the SoapUI host core: an item whose icon an IconAnimator animates.
package com.eviware.soapui.model.support;

import javax.swing.ImageIcon;

public interface AnimatableItem
{
	public void setIcon( ImageIcon icon );

	public String getName();
}
