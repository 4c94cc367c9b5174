/*
 * Supplies data-driven test and mock runs with property values from an editable in-memory grid,
 * where each column is one property of the owning container and each row is one set of values.
 * prepare rewinds a row cursor, isExhausted moves it past rows whose check box is cleared, and
 * next reads the row under it and steps on; test-case and mock runners share this path and the
 * same cursor. The checked model keeps row strings in data and a parallel list of Boolean flags
 * shown as an extra first column, so view columns past 0 are shifted down by one into the row
 * data. Once getComponent registers this object as a listener, property add, remove, rename and
 * move events from the container become column changes, and save and load persist rows and flags
 * as XML strings.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.MultiOperationTestPropertyListener;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.xmlbeans.XmlException;
import org.jdesktop.swingx.JXTable;

@SuppressWarnings( "serial" )
public class GridDataSource extends AbstractDataSource implements MockDataSource, MultiOperationTestPropertyListener
{
	/**
	 * Type name passed to the base constructor.
	 */
	public final static String TYPE = "Grid";
	private static final boolean hasDefaultEnabled = true;
	/**
	 * Element names that save writes and load reads back, one XML string per row plus one string
	 * for all check flags; changing them leaves earlier saved grids unread.
	 */
	private static final String rowElementName = "row";
	private static final String checkElementName = "check";

	private JPanel panel;

	private JXTable table;
	/**
	 * Created as the checked variant; skipToNextChecked casts column 0 to Boolean, and only this
	 * variant returns a Boolean there.
	 */
	private GridTableModel gridModel = new CheckedGridTableModel();
	/**
	 * Index of the next row to hand out; reset by either prepare and advanced by isExhausted and
	 * nextProperties.
	 */
	private int rowIndex;
	/**
	 * Shows the selected table row, or "Row -1" when the selection is cleared.
	 */
	private JLabel rowLabel;

	public GridDataSource()
	{
		super( TYPE, "Creates properties from an internal Grid" );
	}

	@Override
	public JComponent getPreparedProperties()
	{
		return null;
	}

	/**
	 * Nothing to load, because the rows already live in gridModel; isLoaded reports this by always
	 * returning true.
	 */
	@Override
	public void load( TestCaseRunner runner, TestCaseRunContext runContext, List<String> fromRoots )
	{
		// NOOP
	}

	@Override
	public boolean isLoaded()
	{
		return true;
	}

	public GridTableModel getGridModel()
	{
		return gridModel;
	}

	/**
	 * Rewinds the cursor so each run starts again from the first row.
	 */
	@Override
	public synchronized void prepare( TestCaseRunner runner, TestCaseRunContext runContext, List<String> fromRoots )
			throws Exception
	{
		resetState();
	}

	private void resetState()
	{
		rowIndex = 0;
		sendAnalytics( ReadyApiActions.GRID_DATASOURCE );
	}

	/**
	 * Not a pure query: it moves rowIndex forward past unchecked rows, so the row that next reads
	 * is chosen here.
	 */
	@Override
	public synchronized boolean isExhausted()
	{
		return skipToNextChecked();
	}

	/**
	 * getRowCount counts the blank trailing row, so rowCount - 1 equals the number of real rows;
	 * the cursor counts as past the end once it reaches that blank row, which is never served, and
	 * an empty grid is exhausted at once.
	 */
	private boolean isAtLastRow()
	{
		if( rowIndex >= gridModel.getRowCount() - 1 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Stops on the first checked row at or after rowIndex. For example, with checks [true, false,
	 * true]: the first call stops at 0, next moves to 1, the following call skips 1 and stops at
	 * 2, and after row 2 is read the cursor is 3, which equals rowCount - 1, so the source is
	 * exhausted.
	 */
	private boolean skipToNextChecked()
	{
		while( !isAtLastRow() )
		{
			if( ( Boolean )gridModel.getValueAt( rowIndex, 0 ) )
			{
				return false;
			}
			rowIndex++;
		}
		return true;
	}

	@Override
	public synchronized StringToStringMap next( TestCaseRunner runner, TestCaseRunContext runContext,
			List<String> fromRoots ) throws Exception
	{
		return nextProperties( fromRoots );
	}

	/**
	 * Maps the name at position c of fromRoots to property column c of the current row; a null
	 * fromRoots gives an empty map but still consumes the row.
	 */
	private StringToStringMap nextProperties( List<String> fromRoots )
	{

		if( isExhausted() )
		{
			return null;
		}

		StringToStringMap result = new StringToStringMap();

		if( fromRoots != null )
		{
			for( int c = 0; c < fromRoots.size(); c++ )
			{
				result.put( fromRoots.get( c ), gridModel.getPropertyAt( rowIndex, c ) );
			}
		}

		// Advancing after the read makes the following isExhausted check start on the next row.
		rowIndex++;

		return result;
	}

	@Override
	public void prepare( MockRunner runner, MockRunContext runContext, List<String> fromRoots ) throws Exception
	{
		resetState();
	}

	@Override
	public void load( MockRunner runner, MockRunContext runContext, List<String> fromRoots ) throws Exception
	{
		// NOOP
	}

	@Override
	public StringToStringMap next( MockRunner runner, MockRunContext context, List<String> fromRoots ) throws Exception
	{
		return nextProperties( fromRoots );
	}

	@Override
	public void finish( MockRunner runner, MockRunContext runContext )
	{
		// NOOP
	}

	/**
	 * Builds the editor once and reuses it on later calls; the table shares gridModel, so edits go
	 * straight into the data that runs read.
	 */
	@Override
	public JComponent getComponent()
	{
		if( panel == null )
		{
			panel = new JPanel( new BorderLayout() );
			table = JTableFactory.getInstance().makeJXTable( gridModel );

			// String cells use this editor so property-expansion references can be inserted from
			// its popup menu; release disables the popup again.
			final JUndoableTextField editor = new JUndoableTextField( true );
			final DefaultCellEditor cellEditor = new DefaultCellEditor( editor );

			PropertyExpansionPopupListener.enable( editor, getDataSourceContainer().getModelItem() );

			table.setDefaultEditor( String.class, cellEditor );

			table.setColumnControlVisible( true );
			// With sorting off, the table row indices that the toolbar actions read are the same
			// as model row indices.
			table.setSortable( false );
			table.setHorizontalScrollEnabled( true );
			table.setColumnSelectionAllowed( true );
			table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
			{
				@Override
				public void valueChanged( ListSelectionEvent arg0 )
				{
					rowLabel.setText( "Row " + table.getSelectedRow() );
				}
			} );

			new ExcelAdapter( table );
			table.setAutoStartEditOnKeyStroke( true );

			// The first column width is fixed here and reapplied whenever columns are added again.
			configureColumnModel();

			panel.add( new JScrollPane( table ), BorderLayout.CENTER );
			panel.add( createToolbar(), BorderLayout.SOUTH );

			// Registering here means column changes are mirrored only after the component has been
			// built; release unregisters.
			getDataSourceContainer().addTestPropertyListener( this );
		}
		return panel;
	}

	/**
	 * Column 0 is the narrow check-box column. fireTableStructureChanged makes the table rebuild
	 * its columns, so columnAdded sets the width again each time.
	 */
	private void configureColumnModel()
	{
		final TableColumnModel columnModel = table.getColumnModel();
		if( columnModel.getColumnCount() > 0 )
		{
			columnModel.getColumn( 0 ).setMaxWidth( 10 );
		}
		table.getColumnModel().addColumnModelListener( new TableColumnModelListener()
		{
			@Override
			public void columnSelectionChanged( ListSelectionEvent arg0 )
			{
				// NOOP
			}

			@Override
			public void columnRemoved( TableColumnModelEvent arg0 )
			{
				// NOOP
			}

			@Override
			public void columnMoved( TableColumnModelEvent arg0 )
			{
				// NOOP
			}

			@Override
			public void columnMarginChanged( ChangeEvent arg0 )
			{
				// NOOP
			}

			@Override
			public void columnAdded( TableColumnModelEvent arg0 )
			{
				columnModel.getColumn( 0 ).setMaxWidth( 10 );
			}
		} );
	}

	/**
	 * rowLabel is created here, after getComponent has attached the selection listener that writes
	 * to it.
	 */
	private Component createToolbar()
	{
		JXToolBar toolbar = UISupport.createSmallToolbar();

		toolbar.addFixed( new JButton( new DeleteRowAction() ) );
		toolbar.addFixed( new JButton( new InsertRowsAction() ) );
		toolbar.addFixed( new JButton( new ClearCellsAction() ) );
		toolbar.addFixed( new JButton( new FillDownAction() ) );
		toolbar.addFixed( new JButton( new FillRightAction() ) );
		toolbar.addFixed( new JButton( new SelectAllAction() ) );
		toolbar.addFixed( new JButton( new SelectNoneAction() ) );
		toolbar.addGlue();

		rowLabel = new JLabel();
		rowLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		rowLabel.setPreferredSize( new Dimension( 100, 20 ) );

		toolbar.addFixed( rowLabel );

		return toolbar;
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		gridModel.load( reader );
	}

	/**
	 * Public entry point for configuration; it hands the reader to gridModel.
	 */
	@Override
	public void loadConfiguration( XmlObjectConfigurationReader reader )
	{
		load( reader );
	}

	@Override
	public void saveConfiguration( XmlObjectConfigurationBuilder builder )
	{
		save( builder );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		gridModel.save( builder );
	}

	/**
	 * Holds cell strings positionally, one StringList per row, and column names in columns. A row
	 * may be shorter than the column count, and missing cells read as "".
	 */
	public class GridTableModel extends AbstractTableModel
	{
		protected List<StringList> data = new ArrayList<>();
		protected StringList columns = new StringList();

		@Override
		public int getColumnCount()
		{
			// The checked subclass overrides this to count its own column list, which includes the
			// check column.
			return getDataSourceContainer().getPropertyCount();
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			return String.class;
		}

		/**
		 * Each row is turned into its own XML string and all are stored under one repeated element
		 * name.
		 */
		public void save( XmlObjectConfigurationBuilder builder )
		{
			String[] d = new String[data.size()];
			for( int c = 0; c < data.size(); c++ )
			{
				d[c] = data.get( c ).toXml();
			}

			builder.add( rowElementName, d );
		}

		public void load( XmlObjectConfigurationReader reader )
		{
			data.clear();

			// A row whose XML fails to parse is logged and skipped, so the loaded grid can have
			// fewer rows than were saved.
			String[] d = reader.readStrings( rowElementName );
			for( String xml : d )
			{
				try
				{
					data.add( StringList.fromXml( xml ) );
				}
				catch( XmlException e )
				{
					SoapUI.logError( e );
				}
			}

			// Column names are not saved; they are rebuilt from the container's current property
			// order.
			refresh();
		}

		@Override
		public String getColumnName( int column )
		{
			return columns.get( column );
		}

		@Override
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			return true;
		}

		@Override
		public void setValueAt( Object aValue, int rowIndex, int columnIndex )
		{
			// Editing the blank trailing row first turns it into a real row, which is how the user
			// appends data.
			addNewRowIfLast( rowIndex );
			setValueAtInner( aValue, rowIndex, columnIndex );
		}

		protected void addNewRowIfLast( int rowIndex )
		{
			if( rowIndex == data.size() )
			{
				data.add( createEmptyRow() );
				fireTableRowsInserted( data.size() - 1, data.size() - 1 );
			}
		}

		/**
		 * Pads short rows before writing. For example, a row of size 1 written at column 3 gets
		 * three "" cells, reaching size 4, and then index 3 is set.
		 */
		protected void setValueAtInner( Object aValue, int rowIndex, int columnIndex )
		{
			StringList row = data.get( rowIndex );
			while( columnIndex >= row.size() )
			{
				row.add( "" );
			}

			row.set( columnIndex, aValue.toString() );
			fireTableCellUpdated( rowIndex, columnIndex );
		}

		@Override
		public int getRowCount()
		{
			// One more than the stored rows: the extra blank row at the end is where new rows are
			// typed.
			return data.size() + 1;
		}

		public void refresh()
		{
			columns.clear();
			// Takes names from the container in its order, so column positions follow property
			// order.
			columns.addAll( getDataSourceContainer().getOrderedPropertyNames() );
			fireTableStructureChanged();
		}

		public String getPropertyAt( int rowIndex, int columnIndex )
		{
			return ( String )getValueAt( rowIndex, columnIndex );
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			// Both the blank trailing row and cells past a short row's end read as "".
			Object result = "";

			if( rowIndex < data.size() )
			{
				StringList row = data.get( rowIndex );
				if( columnIndex < row.size() )
				{
					result = row.get( columnIndex );
				}
			}

			return result;
		}

		/**
		 * Expects ascending indices, as JTable.getSelectedRows returns them. Each earlier deletion
		 * shifts later rows up by one, so selection {1, 3} deletes row 1 and then row 2, which was
		 * the old row 3; the blank trailing row is skipped.
		 */
		public void deleteRows( int[] sel )
		{
			for( int c = 0; c < sel.length; c++ )
			{
				int row = sel[c] - c;
				if( row < data.size() )
				{
					deleteRow( row );
				}
			}
		}

		protected void deleteRow( int row )
		{
			data.remove( row );
			fireTableRowsDeleted( row, row );
		}

		public void insertRows( int row, int numRows )
		{
			// c keeps the requested count because the loop counts numRows down to zero; a count of
			// zero or less inserts nothing.
			int c = numRows;
			while( numRows > 0 )
			{
				insertRow( row, createEmptyRow() );
				numRows--;
			}

			if( row == -1 )
			{
				fireTableRowsInserted( data.size() - 1 - c, data.size() - 1 );
			}
			else
			{
				fireTableRowsInserted( row, row + c );
			}
		}

		/**
		 * -1 means no row is selected, so the row is appended at the end.
		 */
		protected void insertRow( int row, StringList emptyRow )
		{
			if( row == -1 )
			{
				data.add( emptyRow );
			}
			else
			{
				data.add( row, emptyRow );
			}
		}

		/**
		 * One "" per name in columns; in the checked model that list includes the check column.
		 */
		private StringList createEmptyRow()
		{
			StringList row = new StringList( columns.size() );
			for( int c = 0; c < columns.size(); c++ )
			{
				row.add( "" );
			}

			return row;
		}

		public void addColumn( String name )
		{
			addColumn( name, true );
		}

		/**
		 * Gives every existing row an empty cell at the end for the column just appended.
		 */
		protected void insertDefaultInNewColumn()
		{
			for( StringList row : data )
			{
				row.add( "" );
			}
		}

		public void removeColumn( String name )
		{
			removeColumnAndFire( name, true );
		}

		protected void removeColumnData( int column )
		{
			for( StringList row : data )
			{
				if( column < row.size() )
				{
					row.remove( column );
				}
			}
		}

		/**
		 * from and to are data column indices, with no check column. Each row's cell is moved, and
		 * refresh then re-reads the names in the container's new order.
		 */
		public void moveColumn( int from, int to )
		{
			for( StringList row : data )
			{
				row.add( to, row.remove( from ) );
			}

			refresh();
		}

		/**
		 * Only the header changes; cells are positional, so the data stays in place.
		 */
		protected void renameColumn( String from, String to )
		{
			int ix = columns.indexOf( from );
			if( ix != -1 )
			{
				columns.set( ix, to );
				fireTableStructureChanged();
			}
		}

		/**
		 * fire is false for batch additions, where the caller sends one structure event after the
		 * whole batch.
		 */
		protected void addColumn( String name, boolean fire )
		{
			columns.add( name );
			insertDefaultInNewColumn();

			if( fire )
			{
				fireTableStructureChanged();
			}
		}

		/**
		 * A name that is not present is ignored.
		 */
		private void removeColumnAndFire( String name, boolean fire )
		{
			int ix = columns.indexOf( name );
			if( ix != -1 )
			{
				removeColumnData( ix );
				columns.remove( ix );

				if( fire )
				{
					fireTableStructureChanged();
				}
			}
		}

	}

	private class DeleteRowAction extends AbstractAction
	{
		public DeleteRowAction()
		{
			super( "Delete rows" );
			putValue( SHORT_DESCRIPTION, "Deletes the selected row(s)" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// Table row indices equal model rows because sorting is disabled.
			int[] sel = table.getSelectedRows();
			if( sel.length == 0 )
			{
				UISupport.showErrorMessage( "No rows selected" );
				return;
			}

			if( !UISupport.confirm( StringUtils.maybePlural( "Delete selected row", sel.length ) + "?", "Delete rows" ) )
			{
				return;
			}

			gridModel.deleteRows( sel );
		}
	}

	private class InsertRowsAction extends AbstractAction
	{
		public InsertRowsAction()
		{
			super( "Insert rows" );
			putValue( SHORT_DESCRIPTION, "Insert a number of rows at the current row" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// Rows need at least one property column, so insertion is refused on an empty grid.
			if( getDataSourceContainer().getPropertyCount() == 0 )
			{
				UISupport.showErrorMessage( "You need to add a Property (which corresponds to rows in the grid) before you can insert any rows" );
				return;
			}

			// -1 when nothing is selected, which makes the action append instead of insert.
			int row = table.getSelectedRow();

			String num = UISupport.prompt( "Specify number of rows to " + ( row == -1 ? "append" : "insert" ), row == -1
					? "Append Rows" : "Insert Rows", "1" );
			if( num == null )
			{
				return;
			}

			// Input that is not a number inserts nothing, with no message.
			try
			{
				gridModel.insertRows( row, Integer.parseInt( num ) );
			}
			catch( NumberFormatException e1 )
			{

			}
		}
	}

	private class ClearCellsAction extends AbstractAction
	{
		public ClearCellsAction()
		{
			super( "Clear Cells" );
			putValue( SHORT_DESCRIPTION, "Clears the selected cell(s)" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( table.getSelectedRows().length == 0 )
			{
				UISupport.showErrorMessage( "No cells selected" );
				return;
			}

			if( !UISupport.confirm( "Clear selected cells?", "Clear Cells" ) )
			{
				return;
			}

			int colCount = table.getSelectedColumnCount();
			int rowCount = table.getSelectedRowCount();

			int[] rows = table.getSelectedRows();
			int[] cols = table.getSelectedColumns();

			for( int i = 0; i < rowCount; i++ )
			{
				int row = rows[i];
				// The blank trailing row is skipped; writing to it would append a new row through
				// setValueAt.
				if( row == gridModel.getRowCount() - 1 )
				{
					continue;
				}

				for( int c = 0; c < colCount; c++ )
				{
					// On the check column the "" is not a Boolean, so the checked model leaves the
					// flag unchanged.
					gridModel.setValueAt( "", row, cols[c] );
				}
			}
		}
	}

	private class FillDownAction extends AbstractAction
	{
		public FillDownAction()
		{
			super( "Fill Down" );
			putValue( SHORT_DESCRIPTION, "Fills the selected column(s) downwards from the selected row" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			int[] sel = table.getSelectedRows();
			if( sel.length == 0 )
			{
				UISupport.showErrorMessage( "No cells selected" );
				return;
			}

			if( !UISupport.confirm( "Fill selected column(s)?", "Fill Down" ) )
			{
				return;
			}

			// With one selected row, the fill reaches the last table row, including the blank
			// trailing row, which becomes a real row. For example, with 3 data rows (rowCount 4)
			// and row 1 selected, len = 3 and rows 2 and 3 receive row 1's values. With several
			// selected rows, the fill covers as many rows below the first selected one.
			int len = sel.length == 1 ? gridModel.getRowCount() - sel[0] : sel.length;

			for( int i = 1; i < len; i++ )
			{
				for( int col : table.getSelectedColumns() )
				{
					gridModel.setValueAt( gridModel.getValueAt( sel[0], col ), sel[0] + i, col );
				}
			}
		}
	}

	private class FillRightAction extends AbstractAction
	{
		public FillRightAction()
		{
			super( "Fill Right" );
			putValue( SHORT_DESCRIPTION, "Fills the selected row(s) to the right from the select column" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			int[] cols = table.getSelectedColumns();
			if( cols.length == 0 )
			{
				UISupport.showErrorMessage( "No columns selected" );
				return;
			}
			// The check column holds Booleans, not strings, so it cannot be a fill source.
			if( cols[0] == 0 )
			{
				UISupport.showErrorMessage( "Check column selected" );
				return;
			}

			if( !UISupport.confirm( "Fill selected column(s)?", "Fill Right" ) )
			{
				return;
			}

			// With one selected column, the fill reaches the last column. For example, with the
			// check column plus 3 properties (count 4) and column 1 selected, len = 3 and columns
			// 2 and 3 receive column 1's value.
			int len = cols.length == 1 ? gridModel.getColumnCount() - cols[0] : cols.length;

			for( int i = 1; i < len; i++ )
			{
				for( int row : table.getSelectedRows() )
				{
					gridModel.setValueAt( gridModel.getValueAt( row, cols[0] ), row, cols[0] + i );
				}
			}
		}
	}

	private class SelectAllAction extends AbstractAction
	{
		public SelectAllAction()
		{
			super( "Select All" );
			putValue( SHORT_DESCRIPTION, "Select all rows" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// Only rows that already have a flag are changed; the blank trailing row keeps its
			// default.
			if( gridModel instanceof CheckedGridTableModel )
			{
				( ( CheckedGridTableModel )gridModel ).setCheckValueForAll( true );
			}
			else
			{
				UISupport.showErrorMessage( "Not a checkable grid" );
			}
		}
	}

	private class SelectNoneAction extends AbstractAction
	{
		public SelectNoneAction()
		{
			super( "Select None" );
			putValue( SHORT_DESCRIPTION, "Select none rows" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( gridModel instanceof CheckedGridTableModel )
			{
				( ( CheckedGridTableModel )gridModel ).setCheckValueForAll( false );
			}
			else
			{
				UISupport.showErrorMessage( "Not a checkable grid" );
			}
		}
	}

	@Override
	public void release()
	{
		super.release();
		// Balances the listener registration in getComponent; the editor popup is disabled only if
		// the table was built.
		getDataSourceContainer().removeTestPropertyListener( this );

		if( table != null )
		{
			PropertyExpansionPopupListener.disable( table.getDefaultEditor( String.class ) );
		}
	}

	/**
	 * Adds each column without firing, then sends a single structure event for the whole batch.
	 */
	public void propertiesAdded( List<String> names )
	{
		for( String name : names )
		{
			gridModel.addColumn( name, false );
		}

		gridModel.fireTableStructureChanged();
	}

	/**
	 * Removes each column without firing, then sends one structure event.
	 */
	public void propertiesRemoved( List<String> properties )
	{
		for( String name : properties )
		{
			gridModel.removeColumnAndFire( name, false );
		}

		gridModel.fireTableStructureChanged();
	}

	@Override
	public void propertyAdded( String name )
	{
		gridModel.addColumn( name );
	}

	@Override
	public void propertyRemoved( String name )
	{
		gridModel.removeColumn( name );
	}

	@Override
	public void addExternalDependency( List<ExternalDependency> list )
	{
	}

	@Override
	public void propertyRenamed( String oldName, String newName )
	{
		gridModel.renameColumn( oldName, newName );
	}

	@Override
	public void propertyValueChanged( String name, String oldValue, String newValue )
	{
	}

	/**
	 * Container property indices match data column indices, because data rows have no check cell.
	 */
	@Override
	public void propertyMoved( String name, int oldIndex, int newIndex )
	{
		gridModel.moveColumn( oldIndex, newIndex );
	}

	/**
	 * Adds a leading Boolean column whose flags decide which rows a run serves; checks stays
	 * index-aligned with data through every insert, append and delete path.
	 */
	public class CheckedGridTableModel extends GridTableModel
	{
		/**
		 * A blank header for the check column.
		 */
		private static final String checkColumnName = " ";
		private static final int checkColumnIndex = 0;
		/**
		 * Flag given to new rows and reported for rows with no stored flag.
		 */
		private final Boolean checkedValue = Boolean.TRUE;
		protected List<Boolean> checks = new ArrayList<>();

		@Override
		public void save( XmlObjectConfigurationBuilder builder )
		{
			StringList checkList = new StringList( checks.size() );
			for( Boolean bool : checks )
			{
				checkList.add( String.valueOf( bool ) );
			}
			builder.add( checkElementName, checkList.toXml() );
			super.save( builder );
		}

		@Override
		public void load( XmlObjectConfigurationReader reader )
		{
			// Any text other than "true", ignoring case, loads as false through Boolean.valueOf; a
			// parse error is logged and leaves the list empty.
			checks.clear();
			String[] d = reader.readStrings( checkElementName );
			if( d.length > 0 )
			{
				try
				{
					StringList list = StringList.fromXml( d[0] );
					for( String str : list )
					{
						checks.add( Boolean.valueOf( str ) );
					}
				}
				catch( XmlException e )
				{
					SoapUI.logError( e );
				}
			}

			super.load( reader );
			// When rows exist but no flags were stored, every row is marked checked, so all of
			// them are served.
			if( !checks.isEmpty() || data.isEmpty() )
			{
				return;
			}

			for( int i = 0; i < data.size(); i++ )
			{
				checks.add( checkedValue );
			}
		}

		/**
		 * Boolean makes the table show a check box in column 0; every other column is String.
		 */
		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			if( columnIndex == checkColumnIndex )
			{
				return Boolean.class;
			}
			return super.getColumnClass( columnIndex - 1 );
		}

		@Override
		public int getColumnCount()
		{
			// Counts its own list, which is empty until a property exists and then includes the
			// check column.
			return columns.size();
		}

		@Override
		public void refresh()
		{
			columns.clear();
			// The check column appears only when at least one property exists, so an empty grid
			// shows no columns at all.
			if( getDataSourceContainer().getOrderedPropertyNames().size() > 0 )
			{
				columns.add( checkColumnName );
				columns.addAll( getDataSourceContainer().getOrderedPropertyNames() );
			}
			fireTableStructureChanged();
		}

		@Override
		protected void addNewRowIfLast( int rowIndex )
		{
			// Adds the flag before super appends the data row, so both lists grow together when
			// the trailing row is edited.
			if( rowIndex == checks.size() )
			{
				checks.add( checkedValue );
			}
			super.addNewRowIfLast( rowIndex );
		}

		@Override
		protected void setValueAtInner( Object aValue, int rowIndex, int columnIndex )
		{
			// The check column accepts only Booleans and ignores other values, such as "" from
			// Clear Cells. Other view columns are shifted down by one into data.
			if( columnIndex == checkColumnIndex )
			{
				if( aValue instanceof Boolean )
				{
					checks.set( rowIndex, ( Boolean )aValue );
					fireTableCellUpdated( rowIndex, columnIndex );
				}
				return;
			}
			super.setValueAtInner( aValue, rowIndex, columnIndex - 1 );
		}

		@Override
		public String getPropertyAt( int rowIndex, int columnIndex )
		{
			// Calls the unshifted base lookup, because nextProperties indexes properties without
			// the check column.
			return ( String )super.getValueAt( rowIndex, columnIndex );
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			// Rows without a stored flag, such as the blank trailing row, read as checked.
			if( columnIndex == checkColumnIndex )
			{
				Object result = checkedValue;

				if( rowIndex < checks.size() )
				{
					result = checks.get( rowIndex );
				}

				return result;
			}
			return super.getValueAt( rowIndex, columnIndex - 1 );
		}

		@Override
		public void addColumn( String name )
		{
			addColumn( name, true );
		}

		@Override
		protected void addColumn( String name, boolean fire )
		{
			// The first property added also creates the check column ahead of it.
			if( columns.isEmpty() )
			{
				super.addColumn( checkColumnName, fire );
			}
			super.addColumn( name, fire );
		}

		@Override
		protected void insertDefaultInNewColumn()
		{
			// When the check column itself was just added, rows get no cell; existing flags are
			// reset to checked instead, and data cells are added only for real properties.
			if( columns.size() == 1 )
			{
				for( int i = 0; i < checks.size(); i++ )
				{
					checks.set( i, checkedValue );
				}
			}
			else
			{
				super.insertDefaultInNewColumn();
			}
		}

		@Override
		public void removeColumn( String name )
		{
			// Once only the check column is left, it is removed too, so a grid with no properties
			// has no columns.
			super.removeColumn( name );
			if( columns.size() == 1 )
			{
				super.removeColumn( checkColumnName );
			}
		}

		@Override
		protected void removeColumnData( int column )
		{
			// The check column has no cells in data; any other view column maps to data column
			// minus one.
			if( column > checkColumnIndex )
			{
				super.removeColumnData( column - 1 );
			}
		}

		/**
		 * Goes through setValueAtInner so each changed row fires a cell update.
		 */
		public void setCheckValueForAll( Boolean aValue )
		{
			for( int i = 0; i < checks.size(); i++ )
			{
				setValueAtInner( aValue, i, checkColumnIndex );
			}
		}

		@Override
		protected void deleteRow( int row )
		{
			// Removes the flag together with its row to keep the two lists aligned.
			checks.remove( row );
			super.deleteRow( row );
		}

		@Override
		protected void insertRow( int row, StringList emptyRow )
		{
			// New rows start checked, with the flag placed at the same index as the data row.
			if( row == -1 )
			{
				checks.add( checkedValue );
			}
			else
			{
				checks.add( row, checkedValue );
			}
			super.insertRow( row, emptyRow );
		}
	}
}
