// Stand-in for the SoapUI host core: shows model items in lists and combo boxes by name, with their icon.
package com.eviware.soapui.support.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import com.eviware.soapui.model.ModelItem;

public class ModelItemListCellRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus )
	{
		JLabel label = ( JLabel )super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
		if( value instanceof ModelItem )
		{
			label.setText( ( ( ModelItem )value ).getName() );
			label.setIcon( ( ( ModelItem )value ).getIcon() );
		}
		return label;
	}
}
