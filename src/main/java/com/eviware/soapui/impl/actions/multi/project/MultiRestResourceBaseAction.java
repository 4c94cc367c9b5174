/*
 * Collects the REST resources in a selection and shows them in a dialog table of name and full
 * path. Subclasses supply the dialog through showDialog and can prune the list in
 * filterSourceResorces. perform resets the shared sourceResources list and keeps only targets that
 * pass applies. It then runs the filter hook and shows the dialog. The table model reads
 * sourceResources on every call, so it shows whatever list the field holds when the dialog is
 * built, including a list that a filter put in its place.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class MultiRestResourceBaseAction extends MultiBaseAction
{
	// Some messages for dialog & etc.
	public static final MessageSupport messages = MessageSupport.getMessages( MultiRestResourceBaseAction.class );

	/**
	 * Shared by perform, the dialogs and the table model. It is refilled on every perform, and
	 * subclasses may replace it with a new list.
	 */
	protected List<RestResource> sourceResources;
	/**
	 * Message keys for the two source table column headers.
	 */
	private static String columnNameKey = "sourcetable.columnname";
	private static String columnPathKey = "sourcetable.columnpath";

	public MultiRestResourceBaseAction( String name, String caption, String description )
	{
		super( name, caption, description );
	}

	protected void filterSourceResorces()
	{
		// Hook for subclasses to filter the selected resources.
	}

	/** Main entry of the "Multi Edit Action". */
	public void perform( ModelItem[] targets, Object targetObject )
	{
		// Filing source table for dialog.

		if( sourceResources == null )
		{
			// The list is created on the first perform and reused after that.
			sourceResources = new ArrayList<RestResource>();
		}
		// Clearing stops resources from an earlier selection from showing up in this one.
		sourceResources.clear();

		for( ModelItem target : targets )
		{
			if( applies( target ) )
			{
				// The cast holds because applies has just confirmed the item is a RestResource.
				sourceResources.add( ( RestResource )target );
			}
		}

		// The filter runs before showDialog, so the table and okClick both see the filtered list.
		filterSourceResorces();

		showDialog( targetObject );
	}

	// Accepts only REST resources.
	public boolean applies( ModelItem modelItem )
	{
		return modelItem instanceof RestResource;
	}

	protected void showDialog( Object targetObject )
	{
		// Overridden by subclasses to show their dialog.
	}

	protected class BaseResourceDialog extends MultiBaseDialog
	{
		/**
		 * Created in buildSourcePanel; until then setSourceManagerCaption has no effect.
		 */
		private TitledBorder sourceBorder;
		/**
		 * Assigned by subclasses when they build their destination content; while it is null,
		 * setDestinationObject does nothing.
		 */
		protected MultiRestDestinationPanel destinationHelper;

		BaseResourceDialog( Frame owner, String title )
		{
			super( owner, title );
			// Default size of 430 by 380 pixels; the delete dialog resets the height to 200.
			setSize( 430, 380 );
			setBackground( Color.WHITE );
		}

		public void setSourceManagerCaption( String caption )
		{
			if( sourceBorder != null )
			{
				sourceBorder.setTitle( caption );
			}
		}

		@Override
		protected JPanel buildSourcePanel()
		{
			SourceTableModel sourceRequestsTableModel = new SourceTableModel();
			JTable sourceRequestTable = new JTable( sourceRequestsTableModel );

			TableColumn column0 = sourceRequestTable.getColumnModel().getColumn( 0 );
			// The name column starts narrow at 60 pixels, and only the last (path) column takes up
			// resizing.
			column0.setPreferredWidth( 60 );
			sourceRequestTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );

			sourceRequestTable.setOpaque( false );
			sourceRequestTable.setBackground( Color.WHITE );
			sourceRequestTable.getTableHeader().setBackground( new Color( 225, 225, 225 ) );

			sourceRequestTable.setFocusable( false );

			JScrollPane sourceRequestScrollPane = new JScrollPane( sourceRequestTable );
			sourceRequestScrollPane.setOpaque( false );
			sourceRequestScrollPane.getViewport().setOpaque( false );
			sourceRequestScrollPane.setBackground( Color.WHITE );

			// Created with an empty title; the caption is filled in later through
			// setSourceManagerCaption.
			sourceBorder = new TitledBorder( "" );
			sourceRequestScrollPane.setBorder( sourceBorder );

			JPanel sourceRequestPanel = new JPanel( new BorderLayout() );
			sourceRequestPanel.add( sourceRequestScrollPane );
			return sourceRequestPanel;
		}

		protected void setDestinationObject( Object targetObject )
		{
			// A null target, or a helper that has not been created yet, leaves the destination
			// unselected.
			if( targetObject != null )
			{
				if( destinationHelper != null )
				{
					destinationHelper.setDestinationObject( targetObject );
				}
			}
		}
	}

	// Inner class of table model.
	private class SourceTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return sourceResources.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public Object getValueAt( int rowIndex, int columnIndex )
		{
			switch( columnIndex )
			{
			case 0 :
				return sourceResources.get( rowIndex ).getName();
			case 1 :
				return sourceResources.get( rowIndex ).getFullPath( true );
			}
			// Any column index other than 0 or 1 gets a placeholder message instead of a value.
			return messages.get( SOURCE_TABLE_UNKNOWN_VALUE_ID );
		}

		@Override
		public String getColumnName( int columnIndex )
		{
			switch( columnIndex )
			{
			case 0 :
				return messages.get( columnNameKey );
			case 1 :
				return messages.get( columnPathKey );
			}
			// Same fallback for the header of an unknown column.
			return messages.get( SOURCE_TABLE_COLUMN_UNKNOWN_ID );
		}
	}
}
