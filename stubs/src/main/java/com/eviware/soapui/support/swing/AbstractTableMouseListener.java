// Stand-in for the SoapUI host core: performs the default action of the table row double-clicked (the row's actions come from the subclass).
package com.eviware.soapui.support.swing;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import com.eviware.soapui.support.action.swing.ActionList;

public abstract class AbstractTableMouseListener extends MouseAdapter
{
	protected abstract ActionList getActionsForRow( JTable table, int row );

	@Override
	public void mouseClicked( MouseEvent e )
	{
		if( e.isPopupTrigger() || e.getClickCount() < 2 )
			return;

		JTable table = ( JTable )e.getSource();
		int row = table.rowAtPoint( e.getPoint() );
		if( row == -1 )
			return;

		ActionList actions = getActionsForRow( table, row );
		if( actions != null && actions.getDefaultAction() != null )
			actions.performDefaultAction( new ActionEvent( table, ActionEvent.ACTION_PERFORMED, null ) );
	}
}
