// Stand-in for the SoapUI host core: a drop target for model items dragged from the navigator or another list.
package com.eviware.soapui.support.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import com.eviware.soapui.SoapUI;

public abstract class AbstractSoapUIDropTarget extends DropTargetAdapter
{
	public static void addDropTarget( Component component, AbstractSoapUIDropTarget target )
	{
		new DropTarget( component, DnDConstants.ACTION_COPY_OR_MOVE, target );
	}

	protected abstract boolean handleDrop( Object object, Point point );

	protected abstract boolean isAcceptable( Object object, Point point );

	private static Object getModelItem( Transferable transferable )
	{
		try
		{
			return transferable.isDataFlavorSupported( SoapUIDragAndDropHandler.MODEL_ITEM_FLAVOR ) ? transferable
					.getTransferData( SoapUIDragAndDropHandler.MODEL_ITEM_FLAVOR ) : null;
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			return null;
		}
	}

	@Override
	public void dragOver( DropTargetDragEvent dtde )
	{
		if( isAcceptable( getModelItem( dtde.getTransferable() ), dtde.getLocation() ) )
			dtde.acceptDrag( dtde.getDropAction() );
		else
			dtde.rejectDrag();
	}

	public void drop( DropTargetDropEvent dtde )
	{
		Object object = getModelItem( dtde.getTransferable() );
		if( isAcceptable( object, dtde.getLocation() ) )
		{
			dtde.acceptDrop( dtde.getDropAction() );
			dtde.dropComplete( handleDrop( object, dtde.getLocation() ) );
		}
		else
			dtde.rejectDrop();
	}
}
