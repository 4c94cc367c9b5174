/*
 * Builds a panel that lists a container's database connections in a table and lets the user
 * configure or test the selected one. The constructor stores the container and project and
 * subscribes an inner listener to the container. It then builds a toolbar (configure, test, help)
 * above the table and puts a help link below. The listener forwards add, remove and update
 * notifications to the table model, so the table follows the container. Row selection sets the
 * selected connection and enables or disables both actions. release unsubscribes the listener and
 * should be called when the panel is discarded.
 */
package com.eviware.soapui.impl.wsdl.panels;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.connections.DBConnectionContainerListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class DatabaseConnectionPanel extends JPanel
{

	private ConfigureDataConnectionAction configureAction;
	private TestConnectionAction testAction;
	private JTable dataConnectionTable;
	private DatabaseConnectionContainer dataConnectionContainer;
	private DatabaseConnection selectedConnection;
	private InternalDBConnectionListener dbConnectionListener;
	private ModelItem modelItem;
	private JButton configureButton;
	private JButton testButton;

	public DatabaseConnectionPanel( WsdlProject project, DatabaseConnectionContainer configurable )
	{
		super( new BorderLayout() );

		// The container must be stored before buildDataConnectionConfigurationTable runs, because
		// the table model reads its connection list from this field.
		setDataConnectionContainer( configurable );
		setModelItem( project );
		dbConnectionListener = new InternalDBConnectionListener();
		// Registered here and removed only in release. The listener reaches the model through
		// dataConnectionTable, so events are expected only after the table below is built.
		configurable.addDataConnectionContainerListener( dbConnectionListener );

		// The toolbar is built first, which creates configureAction and testAction; the table's
		// selection listener later enables and disables them.
		add( buildDataConnectionToolbar(), BorderLayout.NORTH );
		add( buildDataConnectionConfigurationTable(), BorderLayout.CENTER );

		setBorder( BorderFactory.createEmptyBorder( 0, 8, 8, 8 ) );

		add( UISupport.createLabelLink( "/readyapi/databases/intro/configuration", "Learn about JDBC database connections" ), BorderLayout.SOUTH );
	}

	public void setDataConnectionContainer( DatabaseConnectionContainer dataConnectionContainer )
	{
		this.dataConnectionContainer = dataConnectionContainer;
	}

	public DatabaseConnectionContainer getDataConnectionContainer()
	{
		return dataConnectionContainer;
	}

	public JTable getDataConnectionTable()
	{
		return dataConnectionTable;
	}

	public void setModelItem( ModelItem mi )
	{
		this.modelItem = mi;
	} 

	public ConfigureDataConnectionAction getConfigureDataConnectionAction()
	{
		return configureAction;
	} 

	public DatabaseConnection getSelectedConnection()
	{
		return selectedConnection;
	}

	public void setSelectedConnection( DatabaseConnection selectedConnection )
	{
		this.selectedConnection = selectedConnection;
	}

	public TestConnectionAction getTestConnectionAction()
	{
		return testAction;
	}

	protected Component buildDataConnectionToolbar()
	{
		JXToolBar toolbar = UISupport.createSmallToolbar();

		configureAction = new ConfigureDataConnectionAction();
		configureButton = UISupport.createToolbarButton( configureAction );

		testAction = new TestConnectionAction();
		testButton = UISupport.createToolbarButton( testAction );
		
		addToolbarActions( toolbar );

		return toolbar;
	}

	/**
	 * Relies on configureButton and testButton, which buildDataConnectionToolbar has already
	 * created. A subclass overriding this decides which buttons appear and in what order, with
	 * glue pushing the help button to the far end.
	 */
	protected void addToolbarActions( JXToolBar toolbar )
	{
		toolbar.addFixed( configureButton );
		toolbar.addFixed( testButton );

		toolbar.addGlue();

		toolbar.addFixed( UISupport.createToolbarButton( new ShowOnlineHelpAction(
				"/readyapi/databases/intro/configuration" ) ) );
	}

	protected JComponent buildDataConnectionConfigurationTable()
	{
		DataConnectionTableModel tableModel = new DataConnectionTableModel();
		tableModel.setDatabaseConnectionContainer( dataConnectionContainer );

		dataConnectionTable = JTableFactory.getInstance().makeJTable( tableModel );

		TableColumnModel columnModel = dataConnectionTable.getColumnModel();
		// Preferred widths of 100, 200 and 300 give the name, driver and connection string columns
		// roughly a 1:2:3 share.
		columnModel.getColumn( 0 ).setPreferredWidth( 100 );
		columnModel.getColumn( 1 ).setPreferredWidth( 200 );
		columnModel.getColumn( 2 ).setPreferredWidth( 300 );

		dataConnectionTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				// The view row index is used directly as the container index, so table rows are
				// taken to be in the container's order.
				int selectedRow = dataConnectionTable.getSelectedRow();
				selectedConnection = selectedRow == -1 ? null : dataConnectionContainer.getDatabaseConnectionAt( selectedRow );
				
				// Both actions are disabled whenever no row is selected, the same state they start
				// in.
				configureAction.setEnabled( selectedRow != -1 );
				testAction.setEnabled( selectedRow != -1);
			}
		} );

		dataConnectionTable.addMouseListener( new MouseAdapter()
		{

			@Override
			public void mouseClicked( MouseEvent e )
			{
				// A double-click makes the same container call as the configure action; a
				// double-click with no row selected does nothing.
				if( e.getClickCount() == 2 )
				{
					int selectedRow = dataConnectionTable.getSelectedRow();
					if( selectedRow == -1 )
					{
						return;
					}

					dataConnectionContainer.configureDatabaseConnectionAt( selectedRow );
				}
			}

		} );

		JScrollPane scrollPane = new JScrollPane( dataConnectionTable );
		return scrollPane;
	}

	public class ConfigureDataConnectionAction extends AbstractAction
	{
		public ConfigureDataConnectionAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/options.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Configures the selected Data Connection using a wizard" );
			// Starts disabled until the table's selection listener reports a selected row.
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			int selectedRow = dataConnectionTable.getSelectedRow();
			if( selectedRow == -1 )
			{
				return;
			}

			// Reads the selected row again at action time instead of using selectedConnection, and
			// still guards against no selection.
			dataConnectionContainer.configureDatabaseConnectionAt( selectedRow );
		}
	}

	public class TestConnectionAction extends AbstractAction
	{
		public TestConnectionAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/start.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Test the current Connection" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			int selectedRow = dataConnectionTable.getSelectedRow();
			if( selectedRow == -1 )
			{
				return;
			}

			// modelItem, the project passed to the constructor, is handed to the container
			// together with the row index.
			dataConnectionContainer.testDatabaseConnectionAt( modelItem, selectedRow );
		}
		
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
	}

	private class InternalDBConnectionListener implements DBConnectionContainerListener
	{
		/**
		 * Each callback casts the table's model to DataConnectionTableModel, which
		 * buildDataConnectionConfigurationTable installed.
		 */
		public void databaseConnectionAdded( DatabaseConnection dataConnection )
		{
			( (DataConnectionTableModel)dataConnectionTable.getModel() ).databaseConnectionAdded( dataConnection );
		}

		public void databaseConnectionRemoved( DatabaseConnection dataConnection )
		{
			( (DataConnectionTableModel)dataConnectionTable.getModel() ).databaseConnectionRemoved( dataConnection );
		}

		public void databaseConnectionUpdated( DatabaseConnection dataConnection )
		{
			( (DataConnectionTableModel)dataConnectionTable.getModel() ).databaseConnectionUpdated( dataConnection );
		}
	}

	public void release()
	{
		// Only unsubscribes the listener; the table model keeps its reference to the list.
		dataConnectionContainer.removeDataConnectionContainerListener( dbConnectionListener );
	}

}
