/*
 * Supplies data-source rows from a JDBC connection that is either looked up by name in the
 * project's database connection container or, when no name is set, opened from a raw driver,
 * connection string and password. getComponent builds a Swing form once: a connection combo box,
 * configure and test buttons, an SQL editor, a stored-procedure checkbox and two wizard buttons.
 * Every edit writes into the shared fields dbConnectionName, query and storedProcedure and then
 * calls saveConfig. Listeners on the project and on the container refresh the combo when the
 * environment switches or the bound connection is removed, and release unregisters them.
 * getDatabaseConnection turns the stored name into an open connection.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.DBConnectionContainerListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

public class JDBCConnectionDataSource extends DBDataSource implements MockDataSource
{
	public static final String TYPE = "Data Connection";
	private static final MessageSupport messages = MessageSupport.getMessages( JDBCConnectionDataSource.class );
	private static final Logger logger = Logger.getLogger( JDBCConnectionDataSource.class );

	/**
	 * Gates the "build query?" prompt that the combo listener offers after a real connection is
	 * picked; when false, selection changes skip it.
	 */
	protected boolean initialized = true;
	JComboBox connectionComboBox;
	private JButton connectionQueryWizardButton;
	private JButton buildQueryButton;
	JCheckBox storedProcedureCheckBox;
	private JButton testConnectionButton;
	/**
	 * True once a real connection (not "<None>") is chosen; it feeds the enabled state of the
	 * configure button.
	 */
	private boolean connectionSelected;
	private JButton configureConnectionButton;
	/**
	 * Active environment name, captured when the form is built and on every list rebuild; used to
	 * form the environment-qualified combo entry.
	 */
	private String environmentName;
	private ProjectListener projectListener;
	private InternalDBConnectionContainerListener containerListener;
	/**
	 * Set while hasColumn rebuilds the combo, so the item listener ignores the selection events
	 * fired by removeAllItems and addItem.
	 */
	private boolean refreshingConnections;

	public JDBCConnectionDataSource()
	{
		super( JDBCConnectionDataSource.TYPE, "Reads properties from a DataConnection ResultSet" );
	}

	/**
	 * Loaded means the inherited resultSet has been opened; a null resultSet reports false.
	 */
	public boolean isLoaded()
	{
		if( resultSet != null )
		{
			return true;
		}

		return false;
	}

	/**
	 * Builds the form only while panel is null and caches it; updateButtonVisibility still runs on
	 * every call.
	 */
	public JComponent getComponent()
	{
		if( panel == null )
		{
			panel = new JPanel( new BorderLayout() );

			form = new SimpleForm();
			form.addSpace( 5 );

			form.setDefaultTextFieldColumns( 50 );

			// The container depends on whether the project is in environment mode at this moment;
			// the listener is registered on that instance.
			dbConnContainer = getDatabaseConnectionContainer2();

			containerListener = new InternalDBConnectionContainerListener();
			dbConnContainer.addDataConnectionContainerListener( containerListener );

			WsdlProjectPro project = ( WsdlProjectPro )ModelSupport.getModelItemProject( getDataSourceContainer().getModelItem() );

			String[] names = dbConnContainer.getDatabaseConnectionsNames( project.getActiveEnvironment() );
			environmentName = project.getActiveEnvironmentName();
			Object selection = null;
			// The combo survives release, which only nulls panel, so on a rebuild the old list is
			// refreshed and its selection carried over to the new combo.
			if( connectionComboBox != null )
			{
				refreshConnections();
				selection = connectionComboBox.getSelectedItem();
			}

			connectionComboBox = form.appendComboBox( "Connection", names,
					messages.get( "JdbcDataSource.Dialog.Basic.DbConnection" ) );
			if( selection != null )
			{
				connectionComboBox.setSelectedItem( selection );
			}

			// On an environment switch the list is rebuilt and the connection re-resolved from the
			// combo's item. The configure button is enabled when the environment has no project,
			// and disabled for "<None>" or in environment mode.
			projectListener = new ProjectListenerAdapter()
			{
				@Override
				public void environmentSwitched( Environment environment )
				{
					refreshConnections();
					databaseConnection = dbConnContainer.getDatabaseConnectionByName( ( String )connectionComboBox.getSelectedItem() );
					if( environment.getProject() == null )
					{
						configureConnectionButton.setEnabled( true );
					}
					else if( ( "<None>".equals( getDbConnectionName() ) || ( ( WsdlProjectPro )environment.getProject() ).isEnvironmentMode() ) )
					{
						configureConnectionButton.setEnabled( false );
					}
					else
					{
						configureConnectionButton.setEnabled( true );
					}
				}
			};
			project.addProjectListener( projectListener );

			// The lookup uses the saved name with its environment part removed by
			// removeEnvironmentFromDatabaseName.
			if( !StringUtils.isNullOrEmpty( getDbConnectionName() ) )
			{
				connectionComboBox.setSelectedItem( getDbConnectionName() );
				databaseConnection = dbConnContainer
						.getDatabaseConnectionByName( DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName( getDbConnectionName() ) );
			}
			else
			{
				// With no saved name, "<None>" is selected and whatever the combo now shows
				// becomes dbConnectionName, so it is no longer empty.
				connectionComboBox.setSelectedItem( "<None>" );
				dbConnectionName = DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName( ( String )form.getComponentValue( "Connection" ) );
			}

			configureConnectionButton = new JButton();
			configureConnectionButton.setAction( new ConfigureDataConnectionAction() );
			configureConnectionButton.setVisible( true );
			if( ( "<None>".equals( getDbConnectionName() ) || project.isEnvironmentMode() ) )
			{
				configureConnectionButton.setEnabled( false );
			}
			else
			{
				configureConnectionButton.setEnabled( true );
			}
			form.addLeftComponent( configureConnectionButton );

			form.appendSeparator();

			// The list is reloaded each time the popup opens, so connections added elsewhere show
			// up.
			connectionComboBox.addPopupMenuListener( new PopupMenuListener()
			{

				public void popupMenuWillBecomeVisible( PopupMenuEvent e )
				{
					refreshConnections();
				}

				public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
				{
				}

				public void popupMenuCanceled( PopupMenuEvent e )
				{
				}

			} );
			testConnectionButton = form.appendButton( "TestConnection", "Test selected database connection" );
			testConnectionButton.setAction( new TestConnectionAction() );

			if( enableTestConnection() )
			{
				testConnectionButton.setEnabled( true );
			}
			else
			{
				testConnectionButton.setEnabled( false );
			}

			queryArea = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
			PropertyExpansionPopupListener.enable( queryArea, getDataSourceContainer().getModelItem() );
			// The placeholder goes in before the document listener below is attached, so it is
			// never copied into query or saved.
			if( StringUtils.hasContent( query ) )
			{
				queryArea.setText( query );
			}
			else
			{
				queryArea.setText( messages.get( "DBDataSource.CTA.SQLQuery.Comment" ) );
			}

			JScrollPane p = new JScrollPane( queryArea );
			p.setPreferredSize( new Dimension( 400, 150 ) );
			form.append( "SQL Query", p );

			// Each edit copies the whole editor text into query and persists the configuration.
			queryArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
			{

				public void update( Document document )
				{
					query = queryArea.getText();
					saveConfig();
				}

			} );

			storedProcedureCheckBox = form.appendCheckBox( "Stored Procedure", "Select if this is a stored procedure", storedProcedure );
			addStoredProcedureListener();

			// buttons
			createWizardButtons();

			// Second selection pass: with a saved name, hasColumn rebuilds the list and the
			// environment-qualified name is selected, which also decides connectionSelected.
			if( StringUtils.isNullOrEmpty( getDbConnectionName() ) )
			{
				connectionComboBox.setSelectedItem( "<None>" );
				connectionSelected = false;
			}
			else
			{
				hasColumn( getDbConnectionName() );
				connectionComboBox.setSelectedItem( DefaultDatabaseConnectionContainer
						.createEnvironmentDatabaseName( getDbConnectionName(), environmentName ) );
				connectionSelected = true;
			}

			// Deselect events and events raised during a refresh are ignored, so only the newly
			// selected item is handled. "<Create New>" opens its prompt through invokeLater so the
			// dialog runs after the combo event finishes. A real connection is resolved and may
			// trigger the build-query prompt. Then buttons are updated and the configuration is
			// saved.
			connectionComboBox.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					if( refreshingConnections || e.getStateChange() == ItemEvent.DESELECTED )
					{
						return;
					}
					dbConnectionName = DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName( ( String )form.getComponentValue( "Connection" ) );
					if( "<Create New>".equals( getDbConnectionName() ) )
					{
						SwingUtilities.invokeLater( new Runnable()
						{
							public void run()
							{
								createNewConnection();
							}
						} );
					}
					else if( !"<None>".equals( getDbConnectionName() ) )
					{
						databaseConnection = dbConnContainer.getDatabaseConnectionByName( getDbConnectionName() );
						connectionSelected = true;
						if( initialized )
						{
							SwingUtilities.invokeLater( new Runnable()
							{
								public void run()
								{
									confirmBuildQuery();
								}
							} );
						}
					}
					else
					{
						connectionSelected = false;
					}

					if( enableTestConnection() )
					{
						testConnectionButton.setEnabled( true );
					}
					else
					{
						testConnectionButton.setEnabled( false );
					}

					updateButtonVisibility();
					saveConfig();
					configureConnectionButton.setEnabled( connectionSelected && !( ( WsdlProjectPro )ModelSupport.getModelItemProject( getDataSourceContainer()
							.getModelItem() ) ).isEnvironmentMode() );
				}

			} );

			// Final enable state: a real connection must be selected and the project must not be
			// in environment mode.
			configureConnectionButton.setEnabled( connectionSelected && !project.isEnvironmentMode() && !"<None>".equals( getDbConnectionName() ) );

			form.getPanel().setPreferredSize( new Dimension( 300, 300 ) );
			panel.add( new JScrollPane( form.getPanel() ) );
		}

		updateButtonVisibility();
		return panel;
	}

	/**
	 * The flag is flipped and saved before the question is asked, so it holds whatever the answer.
	 * On confirm, clearing the editor also clears query through the document listener, and every
	 * container property and prepared property is dropped.
	 */
	private void addStoredProcedureListener()
	{
		storedProcedureCheckBox.addActionListener( new ActionListener()
		{

			public void actionPerformed( ActionEvent e )
			{
				storedProcedure = ( ( JCheckBox )e.getSource() ).isSelected();
				saveConfig();

				if( UISupport.confirm( messages.get( "JDBCConnectionDataSource.ResetQuery.Question" ),
						messages.get( "JDBCConnectionDataSource.ResetQuery.Description" ) ) )
				{
					queryArea.setText( "" );

					getDataSourceContainer().setPreparedProperties( new StringToStringMap() );
					String[] propertyNames = getDataSourceContainer().getPropertyNames();
					for( String name : propertyNames )
					{
						getDataSourceContainer().removeProperty( name );
					}
				}
				updateButtonVisibility();
			}

		} );
	}

	/**
	 * Only the two sentinel entries disable testing; any other value, including an empty name,
	 * enables it.
	 */
	protected boolean enableTestConnection()
	{
		if( "<None>".equals( getDbConnectionName() ) || "<Create New>".equals( getDbConnectionName() ) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Exactly one wizard button is shown: the query builder only for a real connection with plain
	 * SQL, and the connection-and-query wizard otherwise. Both buttons are dereferenced, so
	 * createWizardButtons must have run.
	 */
	private void updateButtonVisibility()
	{
		if( !"<None>".equals( getDbConnectionName() ) )
		{
			if( isStoredProcedure() )
			{
				buildQueryButton.setVisible( false );
				connectionQueryWizardButton.setVisible( true );
			}
			else
			{
				connectionQueryWizardButton.setVisible( false );
				buildQueryButton.setVisible( true );
			}
		}
		else
		{
			buildQueryButton.setVisible( false );
			connectionQueryWizardButton.setVisible( true );
		}
	}

	private void resetConnectionSelection()
	{
		connectionComboBox.setSelectedItem( "<None>" );
		connectionComboBox.setPopupVisible( false );
		connectionSelected = false;
	}

	/**
	 * Cancelling the prompt (null) or a null result from addDatabaseConnection falls back to
	 * "<None>". Otherwise the connection is configured, added and selected; that selection fires
	 * the item listener again with the new name.
	 */
	private void createNewConnection()
	{
		String name = UISupport.prompt( "Specify unique name for JDBC connection", "New JDBC Connection", "" );
		if( name != null )
		{
			databaseConnection = dbConnContainer.addDatabaseConnection( name );
			if( databaseConnection != null )
			{
				dbConnContainer.configureDatabaseConnection( databaseConnection );
				connectionComboBox.addItem( databaseConnection.getName() );
				connectionComboBox.setSelectedItem( databaseConnection.getName() );
				connectionSelected = true;
			}
			else
			{
				resetConnectionSelection();
			}
		}
		else
		{
			resetConnectionSelection();
		}
	}

	/**
	 * Rebuilds the list while keeping the current selection.
	 */
	private void refreshConnections()
	{
		hasColumn( ( String )connectionComboBox.getSelectedItem() );
	}

	/**
	 * Reloads names from the container for the current mode and re-selects the given selection
	 * qualified with the active environment, also storing it as dbConnectionName. The selection is
	 * retried after every add, so it can take hold once the matching name is in the list. An empty
	 * selection leaves the combo's own choice, and "<Create New>" is swapped for "<None>".
	 */
	private void hasColumn( String selection )
	{
		refreshingConnections = true;
		WsdlProjectPro project = ( WsdlProjectPro )ModelSupport.getModelItemProject( getDataSourceContainer().getModelItem() );
		dbConnContainer = getDatabaseConnectionContainer2();
		String[] names = dbConnContainer.getDatabaseConnectionsNames( project.getActiveEnvironment() );
		environmentName = project.getActiveEnvironmentName();

		String hasGlobal = DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName( selection );
		connectionComboBox.removeAllItems();
		for( String name : names )
		{
			connectionComboBox.addItem( name );
			if( !StringUtils.isNullOrEmpty( hasGlobal ) )
			{
				name = DefaultDatabaseConnectionContainer.createEnvironmentDatabaseName( hasGlobal, environmentName );
				connectionComboBox.setSelectedItem( name );
				dbConnectionName = name;
			}
		}
		if( connectionComboBox.getSelectedItem().equals( "<Create New>" ) )
			connectionComboBox.setSelectedItem( "<None>" );

		refreshingConnections = false;
	}

	/**
	 * Reads the three keys that save writes; a missing key yields an empty name, an empty query or
	 * false.
	 */
	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		dbConnectionName = reader.readString( "Connection", "" );
		query = reader.readString( "query", "" );
		storedProcedure = reader.readBoolean( "stored-procedure", false );
	}

	/**
	 * The key names must stay in step with load.
	 */
	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( "Connection", getDbConnectionName() );
		builder.add( "query", query );
		builder.add( "stored-procedure", storedProcedure );
	}

	/**
	 * Collects property expansions from the dbConnectionName and query values, so references in
	 * either are tracked for the model item.
	 */
	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		List<PropertyExpansion> list = new ArrayList<>();

		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSourceContainer().getModelItem(), this, "dbConnectionName" ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSourceContainer().getModelItem(), this, "query" ) );

		return list.toArray( new PropertyExpansion[list.size()] );
	}

	public void loadConfiguration( XmlObjectConfigurationReader reader )
	{
		load( reader );
	}

	public void saveConfiguration( XmlObjectConfigurationBuilder builder )
	{
		save( builder );
	}

	/**
	 * Runs the parent preparation first; the analytics action is sent only if that does not throw.
	 */
	@Override
	public void prepare( TestCaseRunner testCaseRunner, TestCaseRunContext context, List<String> transferePropertiesList )
			throws SQLException, SoapUIException
	{
		super.prepare( testCaseRunner, context, transferePropertiesList );
		sendAnalytics( ReadyApiActions.JDBC_CONNECTION_DATASOURCE );
	}

	/**
	 * Opens the connection-and-query wizard without the new-connection confirmation flag.
	 */
	public class ConnectionAndQueryWizardAction extends AbstractAction
	{
		public ConnectionAndQueryWizardAction()
		{
			super( messages.get( "JDBCConnectionDataSource.Button.CreateQuery" ) );
			putValue( SMALL_ICON, UISupport.createImageIcon( "/options.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Use Plain Query Wizard" );
		}

		public void actionPerformed( ActionEvent e )
		{
			configureConnectionAndQuery( false );
		}
	}

	/**
	 * The expansion context is built from the model item so expansions in the connection settings
	 * resolve. The test uses databaseConnection as last resolved by the combo or environment
	 * listeners. SoapUIException messages are shown as is, while SQLException text is prefixed.
	 */
	private class TestConnectionAction extends AbstractAction
	{
		public TestConnectionAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/start.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Test the current Connection" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext(
					JDBCConnectionDataSource.this.getDataSourceContainer().getModelItem() );
			try
			{
				JdbcUtils.initConnection( context, databaseConnection.getDriver(), databaseConnection.getConnectionString(),
						databaseConnection.getPassword() );
				UISupport.showInfoMessage( "The Connection Successfully Tested" );
			}
			catch( SoapUIException ex )
			{
				UISupport.showErrorMessage( ex.getMessage() );
			}
			catch( SQLException ex )
			{
				UISupport.showErrorMessage( "Can't get the Connection for specified properties; " + ex.toString() );
			}
		}
	}

	/**
	 * Opens the query builder for the selected connection without the new-connection flag.
	 */
	public class BuildQueryWizardAction extends AbstractAction
	{
		public BuildQueryWizardAction()
		{
			super( messages.get( "JDBCConnectionDataSource.Button.BuildQuery" ) );
			putValue( SMALL_ICON, UISupport.createImageIcon( "/options.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Build query" );
		}

		public void actionPerformed( ActionEvent e )
		{
			buildQuery( false );
		}
	}

	/**
	 * Works on the raw driver, connection string and password rather than a named connection. On
	 * success each value is written to both the field and its text box. The checkbox is synced
	 * whatever the outcome; setSelected does not fire its ActionListener, so no reset prompt
	 * appears.
	 */
	public class DriverConnStringAndQueryWizardAction extends AbstractAction
	{
		public DriverConnStringAndQueryWizardAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/options.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Use a configuration wizard" );
		}

		public void actionPerformed( ActionEvent e )
		{
			dbConnAndQueryWizard = new DBConnectionAndQueryWizard( "DataSource Select query", null, getDataSourceContainer()
					.getModelItem(),
					getDriver(), getConnectionString(), getPassword(), isStoredProcedure(),
					queryArea.getText(), false, getDataSourceContainer().getPreparedProperties(), false );

			if( dbConnAndQueryWizard.configureDrvConStrAndQuery() )
			{
				setDriver( dbConnAndQueryWizard.getDriver() );
				driverTextField.setText( dbConnAndQueryWizard.getDriver() );
				setConnectionString( dbConnAndQueryWizard.getConnectionString() );
				connStrTextField.setText( dbConnAndQueryWizard.getConnectionString() );
				setPassword( dbConnAndQueryWizard.getPassword() );
				passField.setText( dbConnAndQueryWizard.getPassword() );
				setQuery( dbConnAndQueryWizard.getQuery() );

				getDataSourceContainer().setPreparedProperties( dbConnAndQueryWizard.getPreparedProperties() );
			}

			storedProcedureCheckBox.setSelected( dbConnAndQueryWizard.isStoredProcedure() );

			dbConnAndQueryWizard.release();
			dbConnAndQueryWizard = null;
		}
	}

	/**
	 * Opens the container's configuration dialog for databaseConnection; the button's enabled
	 * state is managed by getComponent and the listeners.
	 */
	private class ConfigureDataConnectionAction extends AbstractAction
	{
		public ConfigureDataConnectionAction()
		{
			super( "Configure" );
			putValue( SMALL_ICON, UISupport.createImageIcon( "/options.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Configures the selected Data Connection using a wizard" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			dbConnContainer.configureDatabaseConnection( databaseConnection );
		}
	}

	/**
	 * Offered after a selection change. Stored procedures go through the connection-and-query
	 * wizard and plain SQL through the builder, both with the new-connection flag set.
	 */
	private void confirmBuildQuery()
	{
		if( UISupport.confirm( "Connection has changed, build Query?", "New Connection" ) )
		{
			if( isStoredProcedure() )
			{
				configureConnectionAndQuery( true );
			}
			else
			{
				buildQuery( true );
			}
		}
	}

	/**
	 * A fresh container for the current mode is passed in. The query and prepared properties are
	 * taken from the wizard once it closes, and the field is nulled after release so it refers to
	 * a wizard only while one is open.
	 */
	private void buildQuery( boolean confirmNewConnection )
	{
		DefaultDatabaseConnectionContainer dbConnContainer2 = getDatabaseConnectionContainer2();
		dbConnAndQueryWizard = new DBConnectionAndQueryWizard( dbConnContainer2, "DataSource Select query", getDataSourceContainer()
				.getTestPropertyHolder(), getDataSourceContainer().getModelItem(), getDbConnectionName(), isStoredProcedure(),
				queryArea.getText(), confirmNewConnection, getDataSourceContainer().getPreparedProperties(), false );
		dbConnAndQueryWizard.configureBuilderQuery();
		setQuery( dbConnAndQueryWizard.getQuery() );

		getDataSourceContainer().setPreparedProperties( dbConnAndQueryWizard.getPreparedProperties() );

		dbConnAndQueryWizard.release();
		dbConnAndQueryWizard = null;
	}

	/**
	 * Only a successful run reloads the list, selects the wizard's connection (firing the item
	 * listener) and sets the query. Prepared properties and the checkbox are synced either way.
	 */
	private void configureConnectionAndQuery( boolean confirmNewConnection )
	{
		DefaultDatabaseConnectionContainer dbConnContainer2 = getDatabaseConnectionContainer2();
		dbConnAndQueryWizard = new DBConnectionAndQueryWizard( dbConnContainer2, "DataSource Select query", getDataSourceContainer()
				.getTestPropertyHolder(), getDataSourceContainer().getModelItem(), getDbConnectionName(), storedProcedure,
				queryArea.getText(), confirmNewConnection, getDataSourceContainer().getPreparedProperties(), false );

		if( dbConnAndQueryWizard.configureConnectionAndQuery() )
		{
			refreshConnections();
			connectionComboBox.setSelectedItem( dbConnAndQueryWizard.getSelectedDbConnName() );
			setQuery( dbConnAndQueryWizard.getQuery() );
		}

		getDataSourceContainer().setPreparedProperties( dbConnAndQueryWizard.getPreparedProperties() );
		storedProcedureCheckBox.setSelected( dbConnAndQueryWizard.isStoredProcedure() );

		dbConnAndQueryWizard.release();
		dbConnAndQueryWizard = null;
	}

	/**
	 * Contributes no dependencies; the list is left unchanged.
	 */
	public void addExternalDependency( List<ExternalDependency> fileList )
	{
	}

	/**
	 * Reacts only when the connection currently bound to this source is removed, by rebuilding the
	 * combo list.
	 */
	private final class InternalDBConnectionContainerListener implements DBConnectionContainerListener
	{
		public void databaseConnectionUpdated( DatabaseConnection dataConnection )
		{
		}

		public void databaseConnectionRemoved( DatabaseConnection dataConnection )
		{
			if( dataConnection == JDBCConnectionDataSource.this.databaseConnection )
			{
				refreshConnections();
			}
		}

		public void databaseConnectionAdded( DatabaseConnection dataConnection )
		{
		}
	}

	/**
	 * Undoes the registrations made in getComponent and nulls panel, so the next getComponent
	 * builds a new form.
	 */
	@Override
	public void release()
	{
		super.release();

		if( dbConnContainer != null )
		{
			dbConnContainer.removeDataConnectionContainerListener( containerListener );
		}
		ModelSupport.getModelItemProject( getDataSourceContainer().getModelItem() ).removeProjectListener( projectListener );
		PropertyExpansionPopupListener.disable( queryArea );
		panel = null;
	}

	/**
	 * In environment mode the active environment's container is used, otherwise the project-level
	 * one; callers re-fetch it so a mode switch is picked up.
	 */
	private DefaultDatabaseConnectionContainer getDatabaseConnectionContainer2()
	{
		DefaultDatabaseConnectionContainer container;
		WsdlProjectPro project = ( WsdlProjectPro )ModelSupport.getModelItemProject( getDataSourceContainer().getModelItem() );
		if( project.isEnvironmentMode() )
		{
			container = ( ( EnvironmentImpl )project.getActiveEnvironment() ).getDatabaseConnectionContainer();
		}
		else
		{
			container = project.getDatabaseConnectionContainer();
		}
		return container;
	}

	/**
	 * With a name set, the connection is looked up in the container, which is re-fetched when
	 * there is no form. An unknown name raises SoapUIException with the name formatted into the
	 * message. With no name, the raw driver, connection string and password are used. lastResult
	 * is reset in both cases.
	 */
	@Override
	protected void getDatabaseConnection( PropertyExpansionContext context ) throws SoapUIException, SQLException
	{
		if( !StringUtils.isNullOrEmpty( dbConnectionName ) )
		{
			if( panel == null || dbConnContainer == null )
			{
				dbConnContainer = getDatabaseConnectionContainer2();
			}
			databaseConnection = dbConnContainer.getDatabaseConnectionByName( dbConnectionName );
			if( databaseConnection == null )
			{
				throw new SoapUIException( String.format( messages.get( "JDBCConnectionDataSource.Error.NotFoundDatabase" ),
						dbConnectionName ) );
			}
			connection = JdbcUtils.initConnection( context, databaseConnection.getDriver(), databaseConnection.getConnectionString(),
					databaseConnection.getPassword() );
		}
		else
		{
			connection = JdbcUtils.initConnection( context, driver, connectionString, password );
		}

		lastResult = new StringToStringMap();
	}

	/**
	 * Both buttons are added here; which one shows is left to updateButtonVisibility.
	 */
	private void createWizardButtons()
	{
		connectionQueryWizardButton = new JButton();
		connectionQueryWizardButton.setAction( new ConnectionAndQueryWizardAction() );
		form.addLeftComponent( connectionQueryWizardButton );

		buildQueryButton = new JButton();
		buildQueryButton.setAction( new BuildQueryWizardAction() );
		form.addLeftComponent( buildQueryButton );
	}
}
