// Stand-in for the SoapUI host core: drops a dragged property (as text) into the table cell under the pointer.
package com.eviware.soapui.support.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTable;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;

public class JTableTestPropertyDropTarget extends DropTargetAdapter
{
	private final ModelItem modelItem;
	private final JTable table;

	public JTableTestPropertyDropTarget( ModelItem modelItem, JTable table )
	{
		this.modelItem = modelItem;
		this.table = table;
	}

	public void drop( DropTargetDropEvent event )
	{
		Point point = event.getLocation();
		int row = table.rowAtPoint( point );
		int column = table.columnAtPoint( point );
		if( row < 0 || column < 0 || !table.isCellEditable( row, column )
				|| !event.isDataFlavorSupported( DataFlavor.stringFlavor ) )
		{
			event.rejectDrop();
			return;
		}

		try
		{
			event.acceptDrop( DnDConstants.ACTION_LINK );
			table.setValueAt( event.getTransferable().getTransferData( DataFlavor.stringFlavor ), row, column );
			event.dropComplete( true );
		}
		catch( Exception e )
		{
			SoapUI.log.warn( "Drop on " + modelItem + " failed: " + e );
			event.dropComplete( false );
		}
	}
}
