/*
 * Edits the JDBC driver list of a TestJdbcDriverHolder as a two-column table of driver name and
 * connection string template. A toolbar carries add, remove, load-from-file and reload-defaults
 * actions. JdbcDriversModel keeps a snapshot of the holder's driver names and looks up each row's
 * driver by name, and the holder listener re-reads that snapshot on every driver event while it is
 * enabled. Cell edits and toolbar actions change the holder directly and then persist through
 * SoapUIProCore.saveJdbcDriverProperties.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings( "serial" )
public class JdbcDriverHolderTable extends JPanel
{

	private final TestJdbcDriverHolder holder;
	/**
	 * Created by buildJdbcDriversTable; its row indexes refer to its own name snapshot, not
	 * directly to the holder.
	 */
	private JdbcDriversModel driversModel;
	private RemoveJdbcDriverAction removeDriverAction;
	private AddJdbcDriverAction addDriverAction;
	/**
	 * Registered on the holder in the constructor; its enabled flag decides whether driver events
	 * refresh the table.
	 */
	private InternalTestJdbcDriverListener driverListener;
	private JTable driversTable;
	private JXToolBar toolbar;
	private LoadJdbcDriversAction loadDriversAction;
	private ReloadDefaultJdbcDriversAction reloadDriversAction;
	private MoveJdbcDriverUpAction moveUpAction;
	private MoveJdbcDriverDownAction moveDownAction;


	/**
	 * The table is built before the toolbar, so removeDriverAction is still null when the
	 * selection listener is installed, which is why the listener checks for null. The load and
	 * reload actions must exist before createToolbar puts them on the toolbar.
	 */
	public JdbcDriverHolderTable( TestJdbcDriverHolder holder )
	{
		super( new BorderLayout() );

		this.holder = holder;
		loadDriversAction = new LoadJdbcDriversAction();
		reloadDriversAction = new ReloadDefaultJdbcDriversAction();

		driverListener = new InternalTestJdbcDriverListener();
		holder.addTestJdbcDriverListener( driverListener );

		add( new JScrollPane( buildJdbcDriversTable() ), BorderLayout.CENTER );
		add( createToolbar(), BorderLayout.NORTH );
	}

	protected JTable buildJdbcDriversTable()
	{
		driversModel = new JdbcDriversModel();

		driversTable = JTableFactory.getInstance().makeJTable( driversModel );

		driversTable.setSurrendersFocusOnKeystroke( true );
		driversTable.setRowHeight( 19 );

		// Tells JTable to stop an open cell edit when focus leaves the table, so the typed value
		// is passed to setValueAt.
		driversTable.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );

		driversTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				int row = driversTable.getSelectedRow();

				if( removeDriverAction != null )
				{
					// Remove is enabled only while a row is selected; -1 means no selection.
					removeDriverAction.setEnabled( row != -1 );
				}
			}
		} );

		driversTable.setDragEnabled( true );
		// Transfers go through the JavaBeans property named testJdbcDriver on the table, read by
		// Swing's property-based TransferHandler.
		driversTable.setTransferHandler( new TransferHandler( "testJdbcDriver" ) );

		return driversTable;
	}

	private Component createToolbar()
	{
		toolbar = UISupport.createSmallToolbar();
		removeDriverAction = new RemoveJdbcDriverAction();
		addDriverAction = new AddJdbcDriverAction();

		JButton addDriverButton = UISupport.createToolbarButton( addDriverAction );
		toolbar.add( addDriverButton );
		JButton removeDriverButton = UISupport.createToolbarButton( removeDriverAction );
		toolbar.add( removeDriverButton );
		JButton loadDriversButton = UISupport.createToolbarButton( loadDriversAction );
		toolbar.add( loadDriversButton );

		JButton reloadDriversButton = UISupport.createToolbarButton( reloadDriversAction );
		toolbar.add( reloadDriversButton );

		return toolbar;
	}

	public JXToolBar getToolbar()
	{
		return toolbar;
	}

	public JTable getJdbcDriversTable()
	{
		return driversTable;
	}

	/**
	 * Commits any cell edit still open so its value reaches setValueAt; call it before discarding
	 * the panel.
	 */
	public void release()
	{
		if( driversTable.isEditing() )
			driversTable.getCellEditor().stopCellEditing();
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		// Turns the add, remove, load and reload actions and the table on or off together with the
		// panel.
		addDriverAction.setEnabled( enabled );
		removeDriverAction.setEnabled( enabled );
		driversTable.setEnabled( enabled );
		loadDriversAction.setEnabled( enabled );
		reloadDriversAction.setEnabled( enabled );
		super.setEnabled( enabled );
	}

	/**
	 * Every driver event leads to the same full refresh, which re-reads all names from the holder;
	 * the event arguments are never used. Setting enabled to false stops these refreshes.
	 */
	private final class InternalTestJdbcDriverListener implements TestJdbcDriverListener
	{
		private boolean enabled = true;

		public boolean isEnabled()
		{
			return enabled;
		}

		public void setEnabled( boolean enabled )
		{
			this.enabled = enabled;
		}

		public void jdbcDriverAdded( String name )
		{
			if( enabled )
			{
				driversModel.fireTableDataChanged();
			}
		}

		public void jdbcDriverRemoved( String name )
		{
			if( enabled )
			{
				driversModel.fireTableDataChanged();
			}
		}

		public void jdbcDriverRenamed( String oldName, String newName )
		{
			if( enabled )
			{
				driversModel.fireTableDataChanged();
			}
		}

		public void jdbcDriverValueChanged( String name, String oldValue, String newValue )
		{
			if( enabled )
			{
				driversModel.fireTableDataChanged();
			}
		}

		public void jdbcDriverMoved( String name, int oldIndex, int newIndex )
		{
			if( enabled )
			{
				driversModel.fireTableDataChanged();
			}
		}
	}

	private class JdbcDriversModel extends AbstractTableModel
	{
		private StringList driverNames = new StringList();

		public JdbcDriversModel()
		{
			// The snapshot is taken at construction, replacing the empty list from the field
			// initialiser.
			driverNames = new StringList( holder.getDriverNames() );
		}

		public int getRowCount()
		{
			return driverNames.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public void fireTableDataChanged()
		{
			// Re-reads the holder's names before notifying, so listeners that redraw the table see
			// the current list.
			driverNames = new StringList( holder.getDriverNames() );
			super.fireTableDataChanged();
		}

		@Override
		public String getColumnName( int column )
		{
			switch( column )
			{
				case 0:
					return "Driver";
				case 1:
					return "Connection String template";
				default:
					return null;
			}
		}

		@Override
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			if( columnIndex == 0 )
			{
				// The column 0 test holds for any non-null holder, so names are editable, while
				// templates are editable unless the driver is read-only.
				return holder instanceof TestJdbcDriverHolder;
			}
			else
			{
				return !holder.getDriver( driverNames.get( rowIndex ) ).isReadOnly();
			}
		}

		@Override
		public void setValueAt( Object value, int rowIndex, int columnIndex )
		{
			// The driver is resolved through the row's name in the snapshot before any change is
			// made.
			TestJdbcDriver driver = holder.getDriver( driverNames.get( rowIndex ) );
			switch( columnIndex )
			{
				case 0:
				{
					if( holder instanceof TestJdbcDriverHolder )
					{
						TestJdbcDriver existingWithNewName = holder.getDriver( value.toString() );

						// A clash is an error only when the existing driver is a different one, so
						// typing a row's own name again is passed on to renameDriver.
						if( existingWithNewName != null && existingWithNewName != driver )
						{
							UISupport.showErrorMessage( "Driver name exists!" );
							return;
						}
						holder.renameDriver( driver.getName(), value.toString() );

					}
					break;
				}
				case 1:
				{
					// The check is case-insensitive, but the value is stored as typed. For
					// example, host:<port:5432>/db upper-cases to contain <PORT:5432>, matches and
					// is stored. host:<PORT>/db contains <PORT but has no colon form, so an error
					// is shown and the template is left unchanged. The digit part may be empty, so
					// <PORT:> passes.
					if( value.toString().toUpperCase().contains( "<PORT" ) )
					{
						Pattern pattern = Pattern.compile( "<PORT:\\d*>" );

						Matcher matcher = pattern.matcher( value.toString().toUpperCase() );

						if( !matcher.find() )
						{
							UISupport.showErrorMessage( "If PORT specified default value has to be supplied in form <PORT:defaultValue>" );
							break;
						}
						else
						{
							driver.setConnectionTemplateString( value.toString() );
						}
					}
					else
					{
						driver.setConnectionTemplateString( value.toString() );
					}
					SoapUIProCore.saveJdbcDriverProperties();
					break;
				}
			}
			// Persists after any edit that reaches the end of the switch; a rejected duplicate
			// name returns before this point.
			SoapUIProCore.saveJdbcDriverProperties();
		}

		public Class<?> getColumnClass( int columnIndex )
		{
			return String.class;
		}

		public TestJdbcDriver getDriverAtRow( int row )
		{
			// The row must lie within the current snapshot, since it indexes driverNames.
			return holder.getDriver( driverNames.get( row ) );
		}

		public Object getValueAt( int rowIndex, int columnIndex )
		{
			TestJdbcDriver driver = holder.getDriver( driverNames.get( rowIndex ) );
			// A snapshot name the holder no longer resolves gives an empty cell rather than a
			// failure.
			if( driver == null )
				return null;

			switch( columnIndex )
			{
				case 0:
					return driver.getName();
				case 1:
					return driver.getConnectionTemplateString();
			}

			return null;
		}
	}

	/**
	 * Prompts for a name. Blank or cancelled input does nothing, and an existing name is refused
	 * with a message.
	 */
	private class AddJdbcDriverAction extends AbstractAction
	{
		public AddJdbcDriverAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/add.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Adds a driver to the driver list" );
		}

		public void actionPerformed( ActionEvent e )
		{
			String driverName = UISupport.prompt( "Specify unique driver name", "Add Driver", "" );
			if( StringUtils.hasContent( driverName ) )
			{
				if( holder.hasDriver( driverName ) )
				{
					UISupport.showErrorMessage( "Driver name [" + driverName + "] already exists..." );
					return;
				}

				holder.addDriver( driverName );

				// The new driver is taken to be last in the holder: with three drivers after
				// adding, row is 2.
				final int row = holder.getDriverNames().length - 1;
				driversModel.fireTableRowsInserted( row, row );

				// start editing the connection template immediately
				SwingUtilities.invokeLater( new Runnable()
				{

					// Runs after the insertion has been processed. It focuses the panel and
					// scrolls the new row's template cell into view, then queues the edit so it
					// starts only after the scroll. If an editor opened, it gets the focus.
					public void run()
					{
						requestFocusInWindow();
						scrollRectToVisible( driversTable.getCellRect( row, 1, true ) );

						SwingUtilities.invokeLater( new Runnable()
						{
							public void run()
							{
								driversTable.editCellAt( row, 1 );
								Component editorComponent = driversTable.getEditorComponent();
								if( editorComponent != null )
									editorComponent.requestFocusInWindow();
							}
						} );
					}
				} );
			}
		}
	}

	private class RemoveJdbcDriverAction extends AbstractAction
	{
		public RemoveJdbcDriverAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Removes the selected driver from the driver list" );

			setEnabled( false );
		}

		public void actionPerformed( ActionEvent arg0 )
		{
			int rowIndex = driversTable.getSelectedRow();
			if( rowIndex == -1 )
				return;

			// Stops any edit first so a pending value is not written to a row that is about to be
			// removed.
			UISupport.stopCellEditing( driversTable );

			// The name is read through the model's snapshot at the selected row, and cancelling
			// the confirmation leaves the holder unchanged.
			String driverName = driversModel.getValueAt( rowIndex, 0 ).toString();
			if( UISupport.confirm( "Remove driver [" + driverName + "]?", "Remove Driver" ) )
			{
				holder.removeDriver( driverName );
				driversModel.fireTableRowsDeleted( rowIndex, rowIndex );
			}
			SoapUIProCore.saveJdbcDriverProperties();
		}
	}

	private class RemoveAllPropertiesAction extends AbstractAction
	{
		public RemoveAllPropertiesAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/clear.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Removes all current driver connections" );
		}

		public void actionPerformed( ActionEvent arg0 )
		{
			// Asks once, then removes every driver name the holder reports and saves.
			if( UISupport.confirm( "Remove all driver connection templates?", "Clear Drivers" ) )
			{
				for( String driverName : holder.getDriverNames() )
				{
					holder.removeDriver( driverName );
				}
				SoapUIProCore.saveJdbcDriverProperties();
			}
		}
	}

	private class MoveJdbcDriverUpAction extends AbstractAction
	{
		public MoveJdbcDriverUpAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/up_arrow.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Moves selected driver up one row" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent arg0 )
		{
			int ix = driversTable.getSelectedRow();
			if( ix != -1 )
			{
				// Moves the selected driver to the index one above and moves the selection with
				// it, for example from row 2 to row 1.
				holder.moveDriver( holder.getDriverAt( ix ).getName(), ix - 1 );
				driversTable.setRowSelectionInterval( ix - 1, ix - 1 );
			}
		}
	}

	private class MoveJdbcDriverDownAction extends AbstractAction
	{
		public MoveJdbcDriverDownAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/down_arrow.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Moves selected driver down one row" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent arg0 )
		{
			int ix = driversTable.getSelectedRow();
			if( ix != -1 )
			{
				// Moves the selected driver to the index one below and moves the selection with
				// it, for example from row 2 to row 3.
				holder.moveDriver( holder.getDriverAt( ix ).getName(), ix + 1 );
				driversTable.setRowSelectionInterval( ix + 1, ix + 1 );
			}
		}
	}

	private class LoadJdbcDriversAction extends AbstractAction
	{
		public LoadJdbcDriversAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/load_properties.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Loads driver values from an external file" );
		}

		/**
		 * Reads a Java properties file whose keys are driver names and whose values are connection
		 * templates. Existing drivers get the new template, and unknown keys create drivers only
		 * if the user agreed. Any exception, from opening the file to saving, is reported in a
		 * dialog.
		 */
		public void actionPerformed( ActionEvent arg0 )
		{
			File file = UISupport.getFileDialogs().open( this, "Set drivers source", null, null, null );
			if( file != null )
			{
				try
				{
					// Asked before the file is read, so declining still loads templates for
					// existing drivers and only skips the unknown keys.
					boolean createProperties = holder instanceof TestJdbcDriverHolder
							&& UISupport.confirm( "Create missing drivers?", "Set Drivers Source" );

					Properties properties = new Properties();
					properties.load( new FileInputStream( file ) );

					for( Object s : properties.keySet() )
					{
						String key = s.toString();
						if( holder.hasDriver( key ) )
							holder.setDriverConnectionTemplateString( key, properties.getProperty( key ) );
						else if( createProperties )
						{
							TestJdbcDriver property = holder.addDriver( key );
							property.setConnectionTemplateString( properties.getProperty( key ) );
						}
					}

					// The count is every key in the file, including keys skipped because the
					// driver did not exist.
					UISupport.showInfoMessage( "Loaded " + properties.size() + " drivers from [" + file.getAbsolutePath()
							+ "]" );
					SoapUIProCore.saveJdbcDriverProperties();
				}
				catch( Exception e )
				{
					UISupport.showErrorMessage( "Failed to load drivers from [" + file.getAbsolutePath() + "]; " + e );
				}
			}
		}
	}

	private class ReloadDefaultJdbcDriversAction extends AbstractAction
	{
		public ReloadDefaultJdbcDriversAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/refresh-icon.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Reloads default driver settings" );
		}

		public void actionPerformed( ActionEvent arg0 )
		{
			try
			{
				// Only after confirmation are the current settings replaced with the defaults
				// through SoapUIProCore and saved; any exception becomes an error dialog.
				if( UISupport.confirm( "This will override all your current settings. Proceed?", "Reload default drivers settings" ) )
				{
					SoapUIProCore.getInstance().reloadDefaultDriversSettings();
					SoapUIProCore.saveJdbcDriverProperties();
				}
			}
			catch( Exception e )
			{
				UISupport.showErrorMessage( "Failed to reload default drivers drivers;" + e );
			}
		}
	}

	public TestJdbcDriverHolder getHolder()
	{
		return holder;
	}

	public JdbcDriversModel getJdbcDriversModel()
	{
		return driversModel;
	}
}
