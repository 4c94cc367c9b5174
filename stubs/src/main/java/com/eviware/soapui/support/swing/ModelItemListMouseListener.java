// Stand-in for the SoapUI host core: shows the model item double-clicked in a list.
package com.eviware.soapui.support.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

public class ModelItemListMouseListener extends MouseAdapter
{
	private final boolean enablePopup;

	/**
	 * @param enablePopup whether a right click selects the item under the mouse
	 */
	public ModelItemListMouseListener( boolean enablePopup )
	{
		this.enablePopup = enablePopup;
	}

	@Override
	public void mouseClicked( MouseEvent e )
	{
		JList<?> list = ( JList<?> )e.getSource();
		int index = list.locationToIndex( e.getPoint() );
		if( index == -1 )
			return;

		if( e.isPopupTrigger() && enablePopup )
			list.setSelectedIndex( index );
		else if( e.getClickCount() > 1 && list.getModel().getElementAt( index ) instanceof ModelItem )
			UISupport.selectAndShow( ( ModelItem )list.getModel().getElementAt( index ) );
	}
}
