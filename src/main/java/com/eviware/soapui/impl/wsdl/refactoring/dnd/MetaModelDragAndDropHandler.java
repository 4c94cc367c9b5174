package com.eviware.soapui.impl.wsdl.refactoring.dnd;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Connects an old meta model to a new one by dragging it from the source tree onto the target tree.
 */
public class MetaModelDragAndDropHandler implements DragGestureListener
{
	private static final DataFlavor META_MODEL_FLAVOR = new DataFlavor( MetaModel.class, "Meta Model" );

	private final MetaModelDragAndDropable source;
	private final MetaModelDragAndDropable target;
	private final int action;
	private MetaModelListener listener;
	private MetaModel dragged;

	public MetaModelDragAndDropHandler( MetaModelDragAndDropable source, MetaModelDragAndDropable target, int action )
	{
		this.source = source;
		this.target = target;
		this.action = action;
		new DropTarget( target.getTree(), action, new TargetListener(), true );
	}

	public void setListener( MetaModelListener listener )
	{
		this.listener = listener;
	}

	public void dragGestureRecognized( DragGestureEvent event )
	{
		dragged = source.getMetaModelAt( event.getDragOrigin() );
		if( dragged == null || dragged.isReadOnly() )
			return;

		event.startDrag( null, new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] { META_MODEL_FLAVOR };
			}

			public boolean isDataFlavorSupported( DataFlavor flavor )
			{
				return META_MODEL_FLAVOR.equals( flavor );
			}

			public Object getTransferData( DataFlavor flavor )
			{
				return dragged;
			}
		} );
	}

	/**
	 * Connects the dragged meta model to the one it is dropped on, when that may take it as source.
	 */
	boolean drop( MetaModel destination )
	{
		if( dragged == null || destination == null || !destination.canSetSource( dragged ) )
			return false;

		dragged.setDestinationTree( destination );
		if( listener != null )
			listener.update();
		return true;
	}

	private class TargetListener extends DropTargetAdapter
	{
		@Override
		public void dragOver( DropTargetDragEvent event )
		{
			MetaModel destination = target.getMetaModelAt( event.getLocation() );
			if( dragged != null && destination != null && destination.canSetSource( dragged ) )
				event.acceptDrag( action );
			else
				event.rejectDrag();
		}

		public void drop( DropTargetDropEvent event )
		{
			event.acceptDrop( DnDConstants.ACTION_MOVE );
			event.dropComplete( MetaModelDragAndDropHandler.this.drop( target.getMetaModelAt( event.getLocation() ) ) );
		}
	}
}
