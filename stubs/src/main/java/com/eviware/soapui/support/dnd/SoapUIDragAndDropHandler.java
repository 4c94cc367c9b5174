// Stand-in for the SoapUI host core: drags model items out of a component and drops them before, on or after others.
package com.eviware.soapui.support.dnd;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;

public class SoapUIDragAndDropHandler implements DragGestureListener
{
	public static final int ON_TARGET = 1;
	public static final int BEFORE_TARGET = 2;
	public static final int AFTER_TARGET = 4;

	static final DataFlavor MODEL_ITEM_FLAVOR = createFlavor();
	private static final List<ModelItemDropHandler> dropHandlers = new ArrayList<ModelItemDropHandler>();

	private final SoapUIDragAndDropable<ModelItem> dragAndDropable;
	private final int dropPositions;

	/**
	 * @param dropPositions the positions (ON_TARGET, BEFORE_TARGET, AFTER_TARGET, or'ed) where items may be dropped
	 */
	public SoapUIDragAndDropHandler( SoapUIDragAndDropable<ModelItem> dragAndDropable, int dropPositions )
	{
		this.dragAndDropable = dragAndDropable;
		this.dropPositions = dropPositions;
		new DropTarget( dragAndDropable.getComponent(), DnDConstants.ACTION_COPY_OR_MOVE, new DropListener() );
	}

	public static void addDropHandler( ModelItemDropHandler dropHandler )
	{
		dropHandlers.add( dropHandler );
	}

	private static DataFlavor createFlavor()
	{
		try
		{
			return new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType + ";class=" + ModelItem.class.getName() );
		}
		catch( ClassNotFoundException e )
		{
			throw new IllegalStateException( e );
		}
	}

	public void dragGestureRecognized( DragGestureEvent event )
	{
		Point origin = event.getDragOrigin();
		ModelItem modelItem = dragAndDropable.getModelItemForLocation( origin.x, origin.y );
		if( modelItem != null )
			event.startDrag( DragSource.DefaultMoveDrop, new ModelItemTransferable( modelItem ) );
	}

	/**
	 * Where the point lies against the item under it: in its upper quarter before it, in its lower quarter after it.
	 */
	private int getDropPosition( ModelItem target, Point point )
	{
		Rectangle bounds = dragAndDropable.getModelItemBounds( target );
		int position = ON_TARGET;
		if( bounds != null && point.y < bounds.y + bounds.height / 4 )
			position = BEFORE_TARGET;
		else if( bounds != null && point.y >= bounds.y + bounds.height * 3 / 4 )
			position = AFTER_TARGET;
		return ( position & dropPositions ) != 0 ? position : 0;
	}

	private static ModelItemDropHandler findDropHandler( ModelItem source, ModelItem target, int dropType, int position )
	{
		for( ModelItemDropHandler handler : dropHandlers )
		{
			if( handler.canDrop( source, target, dropType, position ) )
				return handler;
		}
		return null;
	}

	private class DropListener extends DropTargetAdapter
	{
		private ModelItem getSource( Transferable transferable )
		{
			try
			{
				return transferable.isDataFlavorSupported( MODEL_ITEM_FLAVOR ) ? ( ModelItem )transferable
						.getTransferData( MODEL_ITEM_FLAVOR ) : null;
			}
			catch( Exception e )
			{
				return null;
			}
		}

		@Override
		public void dragOver( DropTargetDragEvent event )
		{
			Point point = event.getLocation();
			ModelItem source = getSource( event.getTransferable() );
			ModelItem target = dragAndDropable.getModelItemForLocation( point.x, point.y );
			if( source == null || target == null || source == target
					|| findDropHandler( source, target, event.getDropAction(), getDropPosition( target, point ) ) == null )
				event.rejectDrag();
			else
				event.acceptDrag( event.getDropAction() );
		}

		public void drop( DropTargetDropEvent event )
		{
			Point point = event.getLocation();
			ModelItem source = getSource( event.getTransferable() );
			ModelItem target = dragAndDropable.getModelItemForLocation( point.x, point.y );
			int position = target == null ? 0 : getDropPosition( target, point );
			ModelItemDropHandler handler = source == null || target == null || source == target ? null : findDropHandler(
					source, target, event.getDropAction(), position );
			if( handler == null )
			{
				event.rejectDrop();
				return;
			}
			event.acceptDrop( event.getDropAction() );
			boolean dropped = false;
			try
			{
				SoapUI.log.info( handler.getDropInfo( source, target, event.getDropAction(), position ) );
				dropped = handler.drop( source, target, event.getDropAction(), position );
			}
			finally
			{
				event.dropComplete( dropped );
			}
		}
	}

	private static class ModelItemTransferable implements Transferable
	{
		private final ModelItem modelItem;

		ModelItemTransferable( ModelItem modelItem )
		{
			this.modelItem = modelItem;
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[] { MODEL_ITEM_FLAVOR };
		}

		public boolean isDataFlavorSupported( DataFlavor flavor )
		{
			return MODEL_ITEM_FLAVOR.equals( flavor );
		}

		public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException
		{
			if( !isDataFlavorSupported( flavor ) )
				throw new UnsupportedFlavorException( flavor );
			return modelItem;
		}
	}
}
