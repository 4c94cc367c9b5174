/*
 * Runs a modal wizard that picks a database connection, reads table or stored-procedure metadata
 * over JDBC and builds the SQL text for a DataSource select or DataSink insert query. A connection
 * is either a named connection from the container (configureConnectionAndQuery) or a raw driver,
 * connection string and password (configureDrvConStrAndQuery). Stored procedures and the insert
 * query type go through a table/column form, which needs loadMetadata to fill sortedElements
 * first; other select queries go to a visual query builder that opens its own connection. Dialogs
 * share state through instance fields: OK handlers write query and may replace the property
 * holder's properties, cancel handlers copy the original* snapshots back, and callers read the
 * outcome through the getters once the dialogs close.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.querybuilder.MetadataTreeOptions;
import com.adbs.querybuilder.ObjectsGroupingType;
import com.adbs.querybuilder.ObjectsSortingType;
import com.adbs.querybuilder.PlainTextSQLBuilder;
import com.adbs.querybuilder.QueryBuilder;
import com.adbs.querybuilder.QueryBuilderException;
import com.adbs.querybuilder.QueryStructureTreeOptions;
import com.adbs.querybuilder.SQLUpdatedEvent;
import com.adbs.querybuilder.SQLUpdatedEventListener;
import com.adbs.querybuilder.StatisticsOutputColumn;
import com.adbs.querybuilder.StatisticsOutputColumnList;
import com.adbs.syntax.AutoSyntaxProvider;
import com.adbs.syntax.BaseSyntaxProvider;
import com.adbs.syntax.PostgreSQLSyntaxProvider;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.panels.request.StringToStringMapTableModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.NamedParameterStatement;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.eviware.x.impl.swing.JCheckBoxFormField;
import com.eviware.x.impl.swing.JComboBoxFormField;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Document;

import org.apache.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.jdesktop.swingx.JXTable;

public class DBConnectionAndQueryWizard {
	private static final Logger logger = Logger.getLogger( DBConnectionAndQueryWizard.class );
	private static final MessageSupport messages = MessageSupport.getMessages( DBConnectionAndQueryWizard.class );
	/**
	 * Label of the checkbox that decides whether confirming a dialog replaces every property of
	 * the holder with one property per result column.
	 */
	private static final String affectPropertiesLabel = "Affect properties";
	/**
	 * One-based JDBC result-set positions: 3 is the TABLE_NAME of getTables and the PROCEDURE_NAME
	 * of getProcedures, 4 is COLUMN_NAME in getColumns and getProcedureColumns, and 5 is read only
	 * from getProcedureColumns, where it holds COLUMN_TYPE.
	 */
	private static final int tableNameIndex = 3;
	private static final int procedureNameIndex = 3;
	private static final int columnNameIndex = 4;
	private static final int columnTypeIndex = 5;

	/**
	 * Splits and rejoins qualified names such as schema.table.column when aliases are built.
	 */
	private static final char qualifierSeparator = '.';

	private DefaultDatabaseConnectionContainer connectionContainer;
	private ModelItem modelItem;

	private Connection connection;
	/**
	 * Keyed by bare table or procedure name and rebuilt by each metadata load; sortedElements is a
	 * TreeMap copy, so the form's combo box lists names in sorted order and preselects the first
	 * one.
	 */
	private HashMap<String, DBElement> elements;
	private TreeMap<String, DBElement> sortedElements;
	private JComboBoxFormField tableSelector;
	private XFormMultiSelectList columnSelector;
	private JCheckBoxFormField affectPropertiesField;

	/**
	 * Chooses between loading procedures or tables; dialogs copy the checkbox state into it before
	 * metadata is loaded.
	 */
	private boolean storedProcedure;

	private JComboBox connectionCombo;
	private JCheckBox storedProcedureCheckBox;
	private String selectedConnectionName;

	private String driver;
	private String connectionString;
	private String password;

	/**
	 * Snapshot taken in the constructors; every cancel path copies these back so an aborted wizard
	 * leaves the getters returning the caller's values.
	 */
	private String originalDriver;
	private String originalConnectionString;
	private String originalPassword;
	private String originalQuery;
	private String originalConnectionName;
	private StringToStringMap originalProperties;

	private String query;

	private DatabaseConnection databaseConnection;

	// form
	private SimpleForm form;
	// connection wizard
	private DatabaseConnectionWizard connectionWizard;

	/**
	 * Set only when a connection is created from the chooser during this run, so cancel handlers
	 * know which container entry to remove.
	 */
	private String newConnectionName;

	private SimpleDialog connectionDialog;

	//sql bilder
	private QueryBuilder queryBuilder;
	private PlainTextSQLBuilder sqlBuilder;
	private JdbcMetadataProvider metadataProvider;
	private BaseSyntaxProvider syntaxProvider;
	private RSyntaxTextArea sqlTextArea;

	private SimpleDialog currentDialog;

	private boolean hidePropertiesPanel;
	private JTabbedPane resultTabs;
	private DefaultTableModel resultModel;
	private JXTable resultTable;

	/**
	 * When set, the builder starts with empty SQL text instead of originalQuery.
	 */
	private boolean clearQuery;
	/**
	 * True while refreshConnectionNames rebuilds the combo, so the item listener ignores the
	 * selection events that rebuilding fires.
	 */
	private boolean updatingConnections;

	private String queryType;
	private MutableTestPropertyHolder propertyHolder;
	private PropertyExpansionContext expansionContext;
	/**
	 * Set only after the licensed builder content was built; the builder's OK handler rewrites
	 * aliases only then, since it needs queryBuilder and the checkbox field.
	 */
	private boolean builderReady;
	private StringToStringMapTableModel propertiesModel;
	private JXTable propertiesTable;
	/**
	 * Name-to-value map bound as named parameters when a query is tested; generateQuery may
	 * replace it.
	 */
	private StringToStringMap preparedProperties;

	/**
	 * Constructor for a named connection from the container; driver, connection string and
	 * password stay unset until loadMetadata or a test run reads them from that connection.
	 */
	public DBConnectionAndQueryWizard(DefaultDatabaseConnectionContainer connectionContainer, String queryType,
			MutableTestPropertyHolder propertyHolder, ModelItem modelItem, String selectedConnectionName,
			boolean storedProcedure, String query, boolean clearQuery, StringToStringMap properties,
			boolean hidePropertiesPanel) {
		this.connectionContainer = connectionContainer;
		this.modelItem = modelItem;
		this.queryType = queryType;
		this.propertyHolder = propertyHolder;
		this.storedProcedure = storedProcedure;
		this.selectedConnectionName = selectedConnectionName;
		this.originalConnectionName = selectedConnectionName;
		this.originalQuery = query;
		this.clearQuery = clearQuery; // only for Builder
		this.originalProperties = properties;
		if( properties != null ) {
			// Cloned so edits in the prepared-properties table change only the copy, and cancel
			// can put the caller's map back.
			this.preparedProperties = ( StringToStringMap )properties.clone(); // will be modified
		}

		this.expansionContext = new DefaultPropertyExpansionContext( modelItem );
		this.hidePropertiesPanel = hidePropertiesPanel;
	}

	/**
	 * Constructor for raw connection settings; connectionContainer stays null and
	 * selectedConnectionName is null, so the lookups guarded by a null container are skipped and
	 * the raw fields are used.
	 */
	public DBConnectionAndQueryWizard(String queryType, MutableTestPropertyHolder propertyHolder, ModelItem modelItem,
			String driver, String connectionString, String password, boolean storedProcedure, String query,
			boolean clearQuery, StringToStringMap properties, boolean hidePropertiesPanel) {
		this.modelItem = modelItem;
		this.queryType = queryType;
		this.propertyHolder = propertyHolder;
		this.storedProcedure = storedProcedure;
		this.driver = driver;
		this.connectionString = connectionString;
		this.password = password;
		this.originalPassword = password;
		this.originalDriver = driver;
		this.originalConnectionString = connectionString;
		this.selectedConnectionName = null;
		this.originalQuery = query;
		this.clearQuery = clearQuery; // only for Builder
		this.originalProperties = properties;
		if( properties != null ) {
			this.preparedProperties = ( StringToStringMap )properties.clone(); // will be modified
		}

		this.expansionContext = new DefaultPropertyExpansionContext( modelItem );
		this.hidePropertiesPanel = hidePropertiesPanel;
	}

	private final class ChooseDatabaseConnectionForConfigureConnectionAndQuery extends ChooseDatabaseConnection {
		@Override
		protected boolean handleOk() {
			// The chosen name is saved before anything else so later steps use it;
			// newConnectionName is reset because any connection created in the chooser has already
			// been selected.
			selectedConnectionName = ( String )connectionCombo.getSelectedItem();
			newConnectionName = null;

			// "<None>" closes the chooser without loading metadata or opening a further dialog.
			if( "<None>".equals( selectedConnectionName ) ) {
				return true;
			}

			storedProcedure = storedProcedureCheckBox.isSelected();

			try {
				// Reads driver, connection string and password from the named connection,
				// overwriting the fields; a failure is shown and the handler returns false.
				loadMetadata( true );
			} catch( Exception e ) {
				UISupport.showErrorMessage( e.getMessage() );
				return false;
			}
			return true;
		}

		@Override
		protected boolean handleCancel() {
			// Drops the connection created during this run and restores the name and query.
			connectionContainer.removeDatabaseConnectionByName( newConnectionName );
			selectedConnectionName = originalConnectionName;
			query = originalQuery;

			return true;
		}
	}

	/**
	 * Entry point for named connections; returns false only when metadata loading fails before the
	 * column form, otherwise true even if a dialog is later cancelled.
	 */
	public boolean configureConnectionAndQuery() {
		if( "<None>".equals( selectedConnectionName ) ) {
			// choose from project connections
			connectionDialog = new ChooseDatabaseConnectionForConfigureConnectionAndQuery();
			connectionDialog.setVisible( true );
		} else {
			// config builder using connection
			if( storedProcedure || queryType.equals( "DataSink Insert query" ) ) // wizard
			{
				try {
					loadMetadata( true );
				} catch( Exception e ) {
					UISupport.showErrorMessage( e.getMessage() );
					return false;
				}
				configureStoredProcedureQuery();
			} else {
				configureBuilderQuery();
			}
		}

		return true;
	}

	public void configureBuilderQuery() {
		try {
			// Hourglass stays during dialog construction; the finally block resets the cursor even
			// if building throws.
			UISupport.setHourglassCursor();
			currentDialog = createBuilderDialog();
			currentDialog.setVisible( true );
		} finally {
			UISupport.resetCursor();
		}
	}

	private SimpleDialog createBuilderDialog() {
		currentDialog = new ConfigureBuilderQueryForCreateBuilderQueryDialog();
		return currentDialog;
	}

	private final class ConfigureBuilderQueryForCreateBuilderQueryDialog extends ConfigureBuilderQuery {
		@Override
		protected boolean handleOk() {
			if( builderReady ) {
				// Adds aliases to unnamed output columns and may rebuild the holder's properties
				// from the builder's output columns.
				updateQueryWithColumnAliases();
			}
			return true;
		}

		@Override
		protected boolean handleCancel() {
			// Restoration runs only when the license check passes, matching the only case where
			// the builder content could change these fields.
			if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() ) {
				// A connection created in this run is removed; otherwise the raw settings and the
				// prepared properties are reset to the snapshot.
				if( !StringUtils.isNullOrEmpty( newConnectionName ) ) {
					connectionContainer.removeDatabaseConnectionByName( newConnectionName );
					selectedConnectionName = originalConnectionName;
				} else {
					driver = originalDriver;
					connectionString = originalConnectionString;
					password = originalPassword;
					preparedProperties = originalProperties;
				}
				query = originalQuery;
			}
			return true;
		}
	}

	public void configureStoredProcedureQuery() {
		currentDialog = createStoredProcedureDialog();
		currentDialog.setVisible( true );
	}

	private SimpleDialog createStoredProcedureDialog() {
		currentDialog = new ConfigureQueryForCreateSPQueryDialog();
		return currentDialog;
	}

	private final class ConfigureQueryForCreateSPQueryDialog extends ConfigureQuery {

		@Override
		protected boolean handleOk() {
			// Builds query from the selected table or procedure and columns and may rebuild the
			// holder's properties.
			generateQuery();
			return true;
		}

		@Override
		protected boolean handleCancel() {
			if( !StringUtils.isNullOrEmpty( newConnectionName ) ) {
				connectionContainer.removeDatabaseConnectionByName( newConnectionName );
				selectedConnectionName = originalConnectionName;
			} else {
				driver = originalDriver;
				connectionString = originalConnectionString;
				password = originalPassword;
				preparedProperties = originalProperties;
			}
			query = originalQuery;
			return true;
		}
	}

	/**
	 * Entry point for raw settings; when driver or connection string is missing a settings dialog
	 * is used first, otherwise the flow matches configureConnectionAndQuery with
	 * loadMetadata(false) reading the fields as they are.
	 */
	public boolean configureDrvConStrAndQuery() {
		if( StringUtils.isNullOrEmpty( driver ) || StringUtils.isNullOrEmpty( connectionString ) ) {
			SimpleDialog dialog = new ConfigureDriverAndConnStrForConfigureDrvConStrAndQuery();
			// connectionWizard is assigned in ConfigureDriverAndConnString.buildContent, so this
			// check needs the dialog's content to exist once it is constructed; a cancelled
			// connection wizard restores every snapshot and the dialog is never shown.
			if( connectionWizard.isWizardCanceled() ) {
				driver = originalDriver;
				connectionString = originalConnectionString;
				password = originalPassword;
				query = originalQuery;
				selectedConnectionName = originalConnectionName;
				dialog.setVisible( false );
			} else {
				dialog.setVisible( true );
			}
		} else {
			if( storedProcedure || queryType.equals( "DataSink Insert query" ) ) // wizard
			{
				try {
					loadMetadata( false );
				} catch( Exception e ) {
					UISupport.showErrorMessage( e.getMessage() );
					return false;
				}
				configureStoredProcedureQuery();
			} else {
				configureBuilderQuery();
			}
		}
		return true;
	}

	private final class ConfigureDriverAndConnStrForConfigureDrvConStrAndQuery extends ConfigureDriverAndConnString {
		@Override
		protected boolean handleOk() {
			try {
				// The checkbox is read before loading because loadMetadata chooses procedures or
				// tables from storedProcedure.
				storedProcedure = storedProcedureCheckBox.isSelected();
				loadMetadata( false );
			} catch( Exception e ) {
				UISupport.showErrorMessage( e.getMessage() );
				return false;
			}

			// The next dialog opens from inside this OK handler, so it is modal on top of the
			// settings dialog's closing flow.
			if( storedProcedure || queryType.equals( "DataSink Insert query" ) ) // wizard
			{
				configureStoredProcedureQuery();
			} else {
				configureBuilderQuery();
			}
			return true;
		}

		@Override
		protected boolean handleCancel() {
			driver = originalDriver;
			connectionString = originalConnectionString;
			password = originalPassword;
			query = originalQuery;
			return true;
		}

	}

	private abstract class ConfigureDriverAndConnString extends SimpleDialog {
		public ConfigureDriverAndConnString() {
			super( "Configure driver and connection string", "Configuring driver and connection string", null, true );
		}

		@Override
		protected void afterHide() {
			dispose();
		}

		@Override
		protected Component buildContent() {
			// The connection wizard runs first and its values become the fields, so the form below
			// starts with whatever the wizard produced.
			connectionWizard = new DatabaseConnectionWizard( modelItem, driver, connectionString, password );

			connectionWizard.configure();
			driver = connectionWizard.getDriver();
			connectionString = connectionWizard.getConnectionString();
			password = connectionWizard.getPassword();

			form = new SimpleForm();

			JTextField sourceField = form.appendTextField( "Driver", "JDBC Driver to use" );
			sourceField.setText( driver );
			// Each text field writes straight back into its field on every edit, so OK sees the
			// latest text without reading the form.
			sourceField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
				@Override
				public void update( Document document ) {
					driver = form.getComponentValue( "Driver" );
				}
			} );

			JTextField connField = form.appendTextField( "Connection String", "JDBC Driver Connection String" );
			connField.setText( connectionString );
			connField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
				@Override
				public void update( Document document ) {
					connectionString = form.getComponentValue( "Connection String" );
				}
			} );

			// The password field is shown only when the connection string needs one, but its
			// listener is attached either way.
			JPasswordField passwordField = form.appendPasswordField( "Password", "Connection String Password" );
			passwordField.setVisible( false );
			if( DatabaseConnection.isNeededPassword( connectionString ) ) {
				passwordField.setText( password );
				passwordField.setVisible( true );
			}

			passwordField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
				@Override
				public void update( Document document ) {
					password = form.getComponentValue( "Password" );
				}
			} );

			storedProcedureCheckBox = new JCheckBox( "Select if this is a stored procedure", storedProcedure );
			form.addSpace( 5 );
			form.append( "Stored procedure", storedProcedureCheckBox );

			return form.getPanel();
		}
	}

	private abstract class ConfigureBuilderQuery extends SimpleDialog {
		private JSplitPane splitPane;

		public ConfigureBuilderQuery() {
			super( "Build SQL Query", "Build the SQL for this " + queryType, null, true );
		}

		@Override
		protected void afterHide() {
			dispose();
		}

		@Override
		protected Component buildContent() {
			// Without a valid license the dialog shows only a button that opens license entry, and
			// builderReady stays false.
			if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() ) {
				UISupport.setHourglassCursor();
				JComponent content;
				try {
					JComponent queryTextArea = createSqlPanel();

					// Connection or metadata failures are shown but do not stop the dialog; the
					// builder is then shown without fresh metadata.
					try {
						refreshMetadata();
					} catch( SQLException e ) {
						UISupport.showErrorMessage( "Failed to connect: \n" + e.getMessage() );
					} catch( SoapUIException e ) {
						UISupport.showErrorMessage( e.getMessage() );
						SoapUI.logError( e );
					}

					// Builder diagram on top, SQL text and previews below; content is later
					// wrapped when the properties checkbox is shown.
					content = splitPane = UISupport.createVerticalSplit( new JScrollPane( queryBuilder ), queryTextArea );

					// Every text change lands in query, including text the builder writes through
					// the sqlBuilder listener.
					sqlTextArea.getDocument().addDocumentListener( new DocumentListenerAdapter() {
						@Override
						public void update( Document document ) {
							query = sqlTextArea.getText();
						}
					} );

					// Leaving the text area pushes hand-edited SQL back into the builder so the
					// diagram follows the text; procedure calls are left out of this.
					sqlTextArea.addFocusListener( new FocusAdapter() {
						@Override
						public void focusLost( FocusEvent e ) {
							if( !storedProcedure ) {
								try {
									queryBuilder.setSQL( sqlTextArea.getText() );
								} catch( QueryBuilderException qe ) {
									UISupport.showErrorMessage( qe.getMessage() );
								}
							}
						}
					} );

					// The text is set after the document listener is attached, so query receives
					// the starting text too.
					if( clearQuery ) {
						sqlTextArea.setText( "" );
					} else {
						sqlTextArea.setText( originalQuery );
					}

					if( !storedProcedure ) {
						try {
							// Parses the starting text into the builder; a parse error is shown
							// and the text is kept.
							queryBuilder.setSQL( sqlTextArea.getText() );
						} catch( QueryBuilderException qe ) {
							UISupport.showErrorMessage( qe.getMessage() );
						}
					}
					if( !hidePropertiesPanel ) {
						JPanel panel = new JPanel( new BorderLayout() );
						panel.add( splitPane, BorderLayout.CENTER );
						form = new SimpleForm();
						affectPropertiesField = new JCheckBoxFormField( affectPropertiesLabel );
						( ( JCheckBox )affectPropertiesField.getComponent() ).setSelected( true );
						affectPropertiesField.setToolTip( "Selects to automatically add TestStep Properties for result columns" );
						form.append( "Add Properties", affectPropertiesField.getComponent() );
						panel.add( form.getPanel(), BorderLayout.SOUTH );
						content = panel;
					}
				} finally {
					UISupport.resetCursor();
				}
				// Reached only when no exception escaped the block above.
				builderReady = true;
				return content;
			} else {
				return new JButton( EnterMissingLicenseAction.getInstance() );
			}
		}

		private JComponent createResultPanel() {
			resultModel = new DefaultTableModel();
			resultTable = JTableFactory.getInstance().makeJXTable( resultModel );
			resultTable.setHorizontalScrollEnabled( true );
			resultTable.setColumnControlVisible( true );
			return new JScrollPane( resultTable );
		}

		private JComponent createSqlPanel() {
			// Property expansion popup is attached here and detached in release.
			sqlTextArea = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
			PropertyExpansionPopupListener.enable( sqlTextArea, modelItem );

			JXToolBar toolbar = UISupport.createToolbar();
			toolbar.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
			JButton testQueryButton = UISupport.createToolbarButton( new TestQueryAction() );
			toolbar.addFixed( testQueryButton );
			testQueryButton.setEnabled( StringUtils.isNullOrEmpty( sqlTextArea.getText() ) );

			toolbar.addFixed( UISupport.createToolbarButton( new ClearPreviewAction() ) );

			// Tab 0 holds the prepared properties above the SQL text, tab 1 the result table;
			// TestQueryAction and clearResultPreview address tab 1 by index.
			resultTabs = new JTabbedPane();

			JSplitPane splitPane = UISupport.createVerticalSplit( createPreparedPropertiesPanel(),
					new JScrollPane( sqlTextArea ) );
			splitPane.setDividerLocation( 120 );

			resultTabs.addTab( "Sql Preview", splitPane );

			JComponent resultComp = createResultPanel();
			resultTabs.addTab( "Result Preview", resultComp );

			JPanel panel = new JPanel( new BorderLayout() );
			panel.add( toolbar, BorderLayout.NORTH );
			panel.add( resultTabs, BorderLayout.CENTER );
			return panel;
		}

		@Override
		protected void beforeShow() {
			// Proportional divider placement needs the split pane to have a real size, so it is
			// queued until after the dialog is laid out.
			setSize( 900, 850 );

			if( splitPane != null ) {
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						splitPane.setDividerLocation( 0.65 );
					}
				} );
			}
		}
	}

	private abstract class ConfigureQuery extends SimpleDialog {
		public ConfigureQuery() {
			super( "Create Query", "Create Query Wizard", null, true );
		}

		@Override
		protected void afterHide() {
			dispose();
		}

		@Override
		protected Component buildContent() {
			// Built from sortedElements, so loadMetadata must have run; the combo preselects the
			// first name in sorted order.
			tableSelector = new JComboBoxFormField( sortedElements.keySet().toArray() );
			columnSelector = new XFormMultiSelectList( null );

			// initialize with first Table/procedure
			Set options = new TreeSet();
			if( isStoredProcedure() ) {
				// For procedures the list offers result-set column names for a select and input
				// parameters for an insert; for tables it offers column names.
				StoredProcedure dbProc = ( StoredProcedure )sortedElements.get( ( ( JComboBox )tableSelector
						.getComponent() ).getSelectedItem() );

				if( queryType.equals( "DataSource Select query" ) ) {
					options = dbProc.getOutParams();
				} else if( queryType.equals( "DataSink Insert query" ) ) {
					options = dbProc.getInParams();
				}
			} else {
				options = ( ( DBTable )sortedElements.get( ( ( JComboBox )tableSelector.getComponent() ).getSelectedItem() ) )
						.getColumnNames();
			}
			columnSelector.setOptions( options.toArray() );

			// Reloads the column list when the selection changes; an empty selection clears and
			// disables it.
			tableSelector.addFormFieldListener( new XFormFieldListener() {
				public void valueChanged( XFormField sourceField, String newValue, String oldValue ) {
					if( !StringUtils.isNullOrEmpty( newValue ) ) {
						Set options = new TreeSet();
						if( isStoredProcedure() ) {
							StoredProcedure dbProc = ( StoredProcedure )sortedElements.get( newValue );

							if( queryType.equals( "DataSource Select query" ) ) {
								options = dbProc.getOutParams();
							} else if( queryType.equals( "DataSink Insert query" ) ) {
								options = dbProc.getInParams();
							}
						} else {
							options = ( ( DBTable )sortedElements.get( newValue ) ).getColumnNames();
						}

						columnSelector.setOptions( options.toArray() );
						columnSelector.setEnabled( true );
					} else {
						columnSelector.setOptions( null );
						columnSelector.setEnabled( false );
					}
				}
			} );

			affectPropertiesField = new JCheckBoxFormField( affectPropertiesLabel );
			( ( JCheckBox )affectPropertiesField.getComponent() ).setSelected( true );

			form = new SimpleForm();

			form.addSpace( 5 );

			// Only the label differs between procedures and tables; the options above follow
			// isStoredProcedure.
			if( storedProcedure ) {
				form.append( "Procedures", tableSelector.getComponent() );
			} else {
				form.append( "Tables", tableSelector.getComponent() );
			}

			form.append( "Columns", columnSelector.getComponent() );
			form.append( "Add Properties", affectPropertiesField.getComponent() );
			form.addSpace( 5 );

			return form.getPanel();
		}
	}

	private abstract class ChooseDatabaseConnection extends SimpleDialog {
		public ChooseDatabaseConnection() {
			super( "Select Conenection", "Selecting Database Connection", null, true );
		}

		@Override
		protected void afterHide() {
			dispose();
		}

		@Override
		protected Component buildContent() {
			// The casts need modelItem's parent to be a WsdlTestCase whose project is a
			// WsdlProjectPro; names are listed for the project's active environment.
			WsdlProjectPro project = ( WsdlProjectPro )( ( WsdlTestCase )modelItem.getParent() ).getTestSuite()
					.getProject();
			connectionCombo = new JComboBox( connectionContainer.getDatabaseConnectionsNames( project
					.getActiveEnvironment() ) );

			form = new SimpleForm();
			form.addSpace( 5 );
			form.append( "Connection", connectionCombo );

			// An existing name is preselected and its connection looked up so OK works without
			// touching the combo.
			connectionCombo.setSelectedItem( selectedConnectionName );
			if( !"<None>".equals( selectedConnectionName ) ) {
				selectedConnectionName = form.getComponentValue( "Connection" );
				databaseConnection = connectionContainer.getDatabaseConnectionByName( selectedConnectionName );
			}

			connectionCombo.addPopupMenuListener( new PopupMenuListener() {
				public void popupMenuCanceled( PopupMenuEvent e ) {
				}

				public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {
				}

				// Names are re-read each time the list opens, so connections added meanwhile
				// appear.
				public void popupMenuWillBecomeVisible( PopupMenuEvent e ) {
					refreshConnectionNames();
				}
			} );

			connectionCombo.addItemListener( new ItemListener() {
				public void itemStateChanged( ItemEvent e ) {
					// Deselect events and events fired while the list is rebuilt are ignored, so
					// each real change is handled once.
					if( updatingConnections || e.getStateChange() == ItemEvent.DESELECTED ) {
						return;
					}

					selectedConnectionName = form.getComponentValue( "Connection" );

					if( "<Create New>".equals( selectedConnectionName ) ) {
						// Creation is queued so its dialog opens after the combo finishes handling
						// the current selection event.
						SwingUtilities.invokeLater( new Runnable() {
							public void run() {
								handleCreateNewConnection();
							}
						} );
					} else {
						databaseConnection = connectionContainer.getDatabaseConnectionByName( selectedConnectionName );
					}
				}

			} );

			storedProcedureCheckBox = new JCheckBox( "Select if this is a stored procedure", storedProcedure );
			form.append( "Stored procedure", storedProcedureCheckBox );
			form.addSpace( 5 );

			return form.getPanel();
		}
	}

	private void handleCreateNewConnection() {
		// A null result ends the chooser: the combo is reset, the dialog hidden and the name and
		// query restored.
		databaseConnection = connectionContainer.createNewConnection();

		if( databaseConnection != null ) {
			newConnectionName = databaseConnection.getName();
			connectionCombo.addItem( newConnectionName );
			// Selecting the new name fires the item listener, which looks up databaseConnection
			// for it.
			connectionCombo.setSelectedItem( newConnectionName );
		} else {
			connectionCombo.setSelectedItem( " " );
			connectionCombo.setPopupVisible( false );
			connectionDialog.setVisible( false );
			selectedConnectionName = originalConnectionName;
			query = originalQuery;
		}
	}

	private void refreshConnectionNames() {
		// Removing and adding items fires item events; the flag keeps the listener from reacting
		// to them.
		updatingConnections = true;

		WsdlProjectPro project = ( WsdlProjectPro )( ( WsdlTestCase )modelItem.getParent() ).getTestSuite()
				.getProject();
		String[] dbConNames = connectionContainer.getDatabaseConnectionsNames( project.getActiveEnvironment() );

		String selected = ( String )connectionCombo.getSelectedItem();
		connectionCombo.removeAllItems();

		for( String s : dbConNames ) {
			connectionCombo.addItem( s );
			// The previous choice is reselected after each add, so it is restored as soon as its
			// name is back in the list.
			if( !StringUtils.isNullOrEmpty( selected ) ) {
				connectionCombo.setSelectedItem( selected );
			}
		}
		updatingConnections = false;
	}

	/**
	 * Reads every TABLE-type object in any catalog and schema with its sorted column names;
	 * entries are keyed by bare table name, so a later table with the same name replaces an
	 * earlier one.
	 */
	private void loadTables() throws SQLException {
		this.elements = new HashMap<String, DBElement>();

		try {
			DatabaseMetaData dmd = connection.getMetaData();
			ResultSet tables;

			tables = dmd.getTables( null, null, "%", new String[] { "TABLE" } );

			String tableName = "";
			while( tables.next() ) {
				tableName = tables.getString( tableNameIndex );

				ResultSet columns = dmd.getColumns( null, null, tableName, null );
				Set columnNames = new TreeSet();

				while( columns.next() ) {
					columnNames.add( columns.getString( columnNameIndex ) );
				}

				DBTable tableEntry = new DBTable( tableName );
				tableEntry.setColumnNames( columnNames );
				elements.put( tableName, tableEntry );

				columns.close();
			}
			tables.close();

			// Sorted copy feeding the form's combo box.
			sortedElements = new TreeMap<String, DBElement>( elements );

		} catch( SQLException e ) {
			// Logged and rethrown so callers can show the message.
			logger.error( e.getMessage() );
			throw e;
		}
	}

	/**
	 * Reads every procedure and keeps only those usable for the current query type, recording
	 * input parameters and result-set columns.
	 */
	private void loadProcedures() throws SQLException {
		this.elements = new HashMap<String, DBElement>();

		try {
			DatabaseMetaData dmd = connection.getMetaData();
			ResultSet procedures;

			procedures = dmd.getProcedures( null, null, "%" );

			String procedureName = "";
			while( procedures.next() ) {
				procedureName = procedures.getString( procedureNameIndex );

				ResultSet dpcResultSet = dmd.getProcedureColumns( null, null, procedureName, null );
				Set inParams = new TreeSet();
				Set outParams = new TreeSet();

				int type = 0;
				int paramType = 0;
				boolean add = false;
				boolean ignore = false;

				// Select query: a procedure qualifies only if all its parameters are inputs; the
				// first parameter of any other kind stops the scan and rules it out.
				if( queryType.equals( "DataSource Select query" ) ) // all inParams
																// and one or more
																// outParam, no
																// return
																// value/params
				{
					while( dpcResultSet.next() ) // each param
					{
						// JDBC reports procedureColumnIn as 1 in the COLUMN_TYPE column.
						type = dpcResultSet.getInt( columnTypeIndex );

						switch( type ) {
						// inParam
						case 1:
							inParams.add( dpcResultSet.getString( columnNameIndex ) ); // save
							add = true;
							break;

						// outParam, returnValue, ResultSet, unknown or error
						default:
							add = false;
							ignore = true;
							break;
						}

						if( ignore ) {
							break;
						}
					}

					if( ignore == false ) {
						// The procedure is executed with an empty string literal per input
						// parameter to discover its result columns; with inputs p1 and p2 the text
						// is "{call proc( '', '') }", with none it is "{call proc() }".
						String sql = "{call " + procedureName + "(";

						boolean hasParams = false;
						for( Object inParam : inParams ) {
							sql += " '',";
							hasParams = true;
						}

						if( hasParams ) {
							// Cuts the trailing comma of the last placeholder.
							sql = sql.substring( 0, sql.length() - 1 );
						}

						sql += ") }";

						CallableStatement call = connection.prepareCall( sql, ResultSet.TYPE_FORWARD_ONLY,
								ResultSet.CONCUR_READ_ONLY );

						ResultSet procResultSet = null;
						try {
							// This runs the procedure against the database; a failure is only
							// logged and leaves procResultSet null.
							call.execute();
							procResultSet = call.getResultSet();
						} catch( SQLException e ) {
							SoapUI.logError( e );
						}

						// When execution fails, add still holds true from the parameter loop if
						// the procedure has inputs, so it is kept with an empty result-column set;
						// a parameterless procedure is kept only when result columns were found.
						if( procResultSet != null ) {
							ResultSetMetaData metaData = procResultSet.getMetaData();

							for( int i = 0; i < metaData.getColumnCount(); i++ ) {
								outParams.add( metaData.getColumnName( i + 1 ) );
							}

							// Further result sets are walked too, so the set gathers column names
							// from every result the call returns.
							while( call.getMoreResults() ) {
								try {
									procResultSet.close();
								} catch( SQLException e ) {
									SoapUI.logError( e );
									break;
								}
								procResultSet = call.getResultSet();
								metaData = procResultSet.getMetaData();

								for( int i = 0; i < metaData.getColumnCount(); i++ ) {
									outParams.add( metaData.getColumnName( i + 1 ) );
								}
							}

							if( outParams.size() > 0 ) {
								add = true;
							}
						}

						try {
							if( procResultSet != null ) {
								procResultSet.close();
							}
						} catch( SQLException e ) {
							SoapUI.logError( e );
						}

						call.close();
					}

					if( add ) {
						StoredProcedure dbProc = new StoredProcedure( procedureName );
						dbProc.setInParams( inParams );
						dbProc.setOutParams( outParams );

						elements.put( procedureName, dbProc );
					}
				} else if( queryType.equals( "DataSink Insert query" ) ) // all inParams, no other
																		// parameters
				{
					// Insert query: there are no result columns to record.
					outParams.clear();

					while( dpcResultSet.next() ) // each param
					{
						paramType = dpcResultSet.getInt( columnTypeIndex );

						// JDBC reports procedureColumnIn as 1 and procedureColumnInOut as 2; the
						// first parameter of any other kind drops the procedure and stops the
						// scan, and a procedure with no parameters leaves add false and is left
						// out.
						if( paramType == 1 || paramType == 2 ) // input or input/output
						{
							inParams.add( dpcResultSet.getString( columnNameIndex ) );
							add = true;
						} else {
							add = false;
							break;
						}
					}

					if( add ) {
						StoredProcedure dbProc = new StoredProcedure( procedureName );
						dbProc.setInParams( inParams );
						dbProc.setOutParams( outParams );

						elements.put( procedureName, dbProc );
					}
				}

				dpcResultSet.close();
			}

			// Sorted copy feeding the form's combo box; it may be empty, which loadMetadata
			// reports.
			sortedElements = new TreeMap<String, DBElement>( elements );

		} catch( SQLException e ) {
			logger.error( e.getMessage() );
			throw e;
		}
	}

	/**
	 * Marker type letting tables and procedures share one map; readers cast by storedProcedure or
	 * isStoredProcedure.
	 */
	private interface DBElement {
	}

	/**
	 * Input parameters become bind variables of the generated call; output names are the
	 * result-set columns shown in the column list.
	 */
	private class StoredProcedure implements DBElement {
		String storedProcName;
		Set<String> inParams;
		Set<String> outParams;

		public StoredProcedure(String name) {
			this.storedProcName = name;
		}

		public String getStoredProcName() {
			return storedProcName;
		}

		public Set<String> getInParams() {
			return inParams;
		}

		public Set<String> getOutParams() {
			return outParams;
		}

		public void setInParams(Set<String> inParams) {
			this.inParams = inParams;
		}

		public void setOutParams(Set<String> outParams) {
			this.outParams = outParams;
		}
	}

	/**
	 * Table entry holding its sorted column names.
	 */
	private class DBTable implements DBElement {
		String tableName;
		Set<String> columnNames;

		public DBTable(String name) {
			this.tableName = name;
		}

		public Set<String> getColumnNames() {
			return columnNames;
		}

		public void setColumnNames(Set<String> columnNames) {
			this.columnNames = columnNames;
		}
	}

	private void loadMetadata( boolean fromConnection ) throws SoapUIException, SQLException {
		// With fromConnection the named connection supplies driver, connection string and
		// password; without it the fields are used as they are.
		if( fromConnection ) {
			// default empty SelectedDbName when no connections
			if( StringUtils.isNullOrEmpty( selectedConnectionName ) || selectedConnectionName.equals( "<Create New>" ) ) {
				return;
			}

			databaseConnection = connectionContainer.getDatabaseConnectionByName( selectedConnectionName );

			this.driver = databaseConnection.getDriver();
			this.connectionString = databaseConnection.getConnectionString();
			this.password = databaseConnection.getPassword();
		}

		connection = openConnection( driver, connectionString, password, modelItem );

		// An empty procedure list throws with a message for the query type; an empty table list is
		// accepted.
		if( storedProcedure ) {
			loadProcedures();

			if( sortedElements.size() == 0 ) {
				String msg = "";

				if( queryType.equals( "DataSource Select query" ) ) {
					msg = "There are no stored procedures with returning values for DataSource TestStep";
				} else if( queryType.equals( "DataSink Insert query" ) ) {
					msg = "There are no stored procedures with only InputParams for DataSink TestStep";
				}

				throw new SoapUIException( msg );
			}
		} else {
			loadTables();
		}
	}

	/**
	 * Stores the new connection in the field as well as returning it.
	 */
	private Connection openConnection( String driver, String connectionString, String password, ModelItem modelItem )
			throws SoapUIException, SQLException {
		connection = JdbcUtils.initConnection( new DefaultPropertyExpansionContext( modelItem ), driver,
				connectionString, password );

		return connection;
	}

	public String getDriver() {
		return driver;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public String getQuery() {
		return query;
	}

	public String getPassword() {
		return password;
	}

	public void setQuery( String query ) {
		this.query = query;
	}

	public String getSelectedDbConnName() {
		return selectedConnectionName;
	}

	/**
	 * Once a dialog has created the checkbox, its current state wins over the flag; the checkbox
	 * is never cleared, so the last dialog's checkbox keeps deciding.
	 */
	public boolean isStoredProcedure() {
		return storedProcedureCheckBox == null ? this.storedProcedure : storedProcedureCheckBox.isSelected();
	}

	// used to Test Query while Editing
	public class TestQueryAction extends AbstractAction {
		public TestQueryAction() {
			putValue( SMALL_ICON, UISupport.createImageIcon( "/start.png" ) );
			putValue( SHORT_DESCRIPTION, "Test Query" );
			setEnabled( false );
		}

		/**
		 * Runs the SQL text as a prepared statement with named parameters and shows the rows in
		 * the preview tab.
		 */
		public void actionPerformed( ActionEvent e ) {
			try {
				String sql = sqlTextArea.getText();

				// With the raw-settings constructor the name is null and the container null, so
				// this lookup is skipped and the raw fields are used; otherwise the named
				// connection's settings overwrite the fields.
				if( !"<None>".equals( selectedConnectionName ) && connectionContainer != null ) {
					DatabaseConnection dbConn = connectionContainer.getDatabaseConnectionByName( selectedConnectionName );

					driver = dbConn.getDriver();
					connectionString = dbConn.getConnectionString();
					password = dbConn.getPassword();
				}

				connection = openConnection( driver, connectionString, password, modelItem );

				// Cancelling the prompt stops the run.
				final String newMaxRows = UISupport.prompt( "Specify max rows to retreive (0 = all)", "Execute Query", "0" );
				if( newMaxRows == null ) {
					return;
				}

				NamedParameterStatement statement = new NamedParameterStatement( connection, sql );

				StringToStringMap properties = getPreparedProperties();
				// Each prepared property is expanded and bound by name as a string.
				for( String name : properties.keySet() ) {
					statement.setString( name,
							PropertyExpander.expandProperties( expansionContext, properties.get( name ) ) );
				}

				PreparedStatement pstmt = statement.getStatement();
				try {
					// 0 means no limit in JDBC; text that is not a number is logged and the limit
					// is left unset.
					pstmt.setMaxRows( Integer.parseInt( newMaxRows ) );
				} catch( NumberFormatException ex ) {
					SoapUI.logError( ex );
				}

				ResultSet resultSet = pstmt.executeQuery();

				fillResultPreview( resultSet );

				if( resultSet != null ) {
					resultSet.close();
				}

				pstmt.close();

				// Switches to the result tab and shows the row count in its title.
				resultTabs.setSelectedIndex( 1 );
				resultTabs.setTitleAt( 1, "Result Preview" + " (" + resultModel.getRowCount() + " rows)" );
			} catch( IllegalArgumentException iae ) {
				SoapUI.logError( iae );
			} catch( SoapUIException sex ) {
				SoapUI.logError( sex );
				UISupport.showErrorMessage( sex.getMessage() );
			} catch( SQLException ex ) {
				SoapUI.logError( ex );
				UISupport.showErrorMessage( "Can't get the Connection for specified properties; " + ex.toString() );
			} catch( Exception ex ) {
				SoapUI.logError( ex );
			}
		}
	}

	/**
	 * Replaces the preview with the result: column names become headers, each row is read as
	 * strings through one-based JDBC indexes, and the result set is closed at the end.
	 */
	private void fillResultPreview( ResultSet resultSet ) throws SQLException {
		clearResultPreview();
		ResultSetMetaData meta = resultSet.getMetaData();
		int columnCount = meta.getColumnCount();
		int rowCount = 0;

		for( int i = 0; i < columnCount; i++ ) {
			resultModel.addColumn( meta.getColumnName( i + 1 ) );
		}

		while( resultSet.next() ) {
			Vector row = new Vector();

			for( int i = 0; i < columnCount; i++ ) {
				row.add( i, resultSet.getString( i + 1 ) );
			}

			resultModel.addRow( row );

			++rowCount;
		}

		resultModel.fireTableRowsInserted( 0, rowCount );
		resultSet.close();
	}

	private void clearResultPreview() {
		// Drops the columns first; rows are then removed at index 0 because each removal shifts
		// the remaining rows up.
		resultModel.setColumnIdentifiers( ( Vector )null );
		int rowCount = resultModel.getRowCount();
		for( int i = 0; i < rowCount; i++ ) {
			resultModel.removeRow( 0 );
		}

		if( rowCount > 0 ) {
			resultModel.fireTableRowsDeleted( 0, rowCount - 1 );
		}

		// Title drops to "(0 rows)".
		resultTabs.setTitleAt( 1, "Result Preview" + " (" + resultModel.getRowCount() + " rows)" );
		resultTable.revalidate();
	}

	private class ClearPreviewAction extends AbstractAction {
		public ClearPreviewAction() {
			putValue( SMALL_ICON, UISupport.createImageIcon( "/clear.png" ) );
			putValue( SHORT_DESCRIPTION, "Clears result preview" );
		}

		public void actionPerformed( ActionEvent e ) {
			DBConnectionAndQueryWizard.this.clearResultPreview();
		}
	}

	/**
	 * Builds the query builder once, then points it at a fresh connection and reloads its
	 * metadata; the provider objects are reused across calls.
	 */
	private void refreshMetadata() throws SQLException, SoapUIException {
		initQueryBuilder();

		Connection connection = openSelectedConnection();

		// create/refresh metadata provider
		if( this.metadataProvider == null ) {
			this.metadataProvider = new JdbcMetadataProvider();
		}

		this.metadataProvider.setConnection( connection );

		// create syntax provider
		if( this.syntaxProvider == null ) {
			if( isPostgreSQL( connection ) ) {
				this.syntaxProvider = new PostgreSQLSyntaxProvider();
			} else {
				this.syntaxProvider = new AutoSyntaxProvider();
			}
		}

		queryBuilder.setSyntaxProvider( this.syntaxProvider );
		queryBuilder.setMetadataProvider( this.metadataProvider );

		// Builder reload errors are shown rather than thrown, so the dialog still opens.
		try {
			queryBuilder.refreshMetadata();
		} catch( QueryBuilderException qbe ) {
			UISupport.showErrorMessage( qbe.getMessage() );
		}
	}

	/**
	 * Compares the product name without regard to case; a failure to read it is logged and treated
	 * as not PostgreSQL.
	 */
	private boolean isPostgreSQL(Connection connection) {
		String dbType = null;
		try {
			dbType = JdbcUtils.getDatabaseProductName( connection );
		} catch( SQLException e1 ) {
			SoapUI.logError( e1, messages.get( "DBConnectionAndQueryWizard.Error.PostgreSQLProductType" ) );
		}

		if( !StringUtils.isNullOrEmpty( dbType ) && dbType.equalsIgnoreCase( "PostgreSQL" ) ) {
			return true;
		} else {
			return false;
		}
	}

	private void initQueryBuilder() {
		// Runs only once; beginUpdate and endUpdate bracket the option changes so they apply as
		// one batch.
		if( queryBuilder == null ) {
			queryBuilder = new QueryBuilder();

			queryBuilder.beginUpdate();

			ImageIcon tableIcon = UISupport.createImageIcon( "/aqb-table.png" );
			ImageIcon folderTableIcon = UISupport.createImageIcon( "/aqb-folder-table.png" );
			ImageIcon folderIcon = UISupport.createImageIcon( "/aqb-folder.png" );
			ImageIcon fieldsIcon = UISupport.createImageIcon( "/aqb-folder-bullet-green.png" );
			ImageIcon fromObjIcon = UISupport.createImageIcon( "/aqb-database-table.png" );
			ImageIcon queriesIcon = UISupport.createImageIcon( "/aqb-chart-organisation.png" );
			ImageIcon fieldIcon = UISupport.createImageIcon( "/aqb-bullet-green.png" );
			ImageIcon viewIcon = UISupport.createImageIcon( "/aqb-view.png" );
			ImageIcon synonymIcon = UISupport.createImageIcon( "/aqb-synonym.png" );
			ImageIcon procedureIcon = UISupport.createImageIcon( "/aqb-procedure.png" );

			// QueryStructureTreeOptions
			QueryStructureTreeOptions queryStructureTreeOptions = queryBuilder.getQueryStructureTreeOptions();
			queryStructureTreeOptions.beginUpdate();
			queryStructureTreeOptions.setFieldIcon( fieldIcon );
			queryStructureTreeOptions.setFieldsIcon( fieldsIcon );
			queryStructureTreeOptions.setFromIcon( folderTableIcon );
			queryStructureTreeOptions.setFromObjIcon( fromObjIcon );
			queryStructureTreeOptions.setQueriesIcon( queriesIcon );
			queryStructureTreeOptions.endUpdate();

			// MetadataTreeOptions
			MetadataTreeOptions metadataTreeOptions = queryBuilder.getMetadataTreeOptions();
			metadataTreeOptions.beginUpdate();
			// Tree groups objects by database, schema and type and sorts them by schema, type and
			// name; system objects are hidden below.
			metadataTreeOptions.setGroupingType( ObjectsGroupingType.DatabaseSchemaType );
			metadataTreeOptions.setSortingType( ObjectsSortingType.SchemaTypeName );

			// metadata database icon
			metadataTreeOptions.setDatabaseIcon( folderIcon );
			// metadata schema icon
			metadataTreeOptions.setSchemaIcon( folderIcon );

			// metadata folder icons
			metadataTreeOptions.setTablesNodeIcon( folderIcon );
			metadataTreeOptions.setViewsNodeIcon( folderIcon );
			metadataTreeOptions.setProceduresNodeIcon( folderIcon );
			metadataTreeOptions.setSynonymsNodeIcon( folderIcon );
			metadataTreeOptions.setSystemTablesIcon( tableIcon );
			metadataTreeOptions.setSystemViewsIcon( viewIcon );
			metadataTreeOptions.setSystemProceduresIcon( procedureIcon );
			metadataTreeOptions.setSystemSynonymsIcon( synonymIcon );
			metadataTreeOptions.setUserTablesIcon( tableIcon );
			metadataTreeOptions.setUserViewsIcon( viewIcon );
			metadataTreeOptions.setUserProceduresIcon( procedureIcon );
			metadataTreeOptions.setUserSynonymsIcon( synonymIcon );

			// metadata show system tables
			metadataTreeOptions.setShowSystemTables( false );
			metadataTreeOptions.setShowSystemViews( false );
			metadataTreeOptions.setShowSystemProcedures( false );
			metadataTreeOptions.setShowSystemSynonyms( false );

			metadataTreeOptions.endUpdate();
			queryBuilder.endUpdate();

			sqlBuilder = new PlainTextSQLBuilder();
			sqlBuilder.setQueryBuilder( queryBuilder );

			// Whenever the diagram changes, the generated SQL replaces the text area content,
			// which through its document listener also updates query.
			sqlBuilder.addSQLUpdatedEventListener( new SQLUpdatedEventListener() {
				public void sqlUpdatedEventOccurred( SQLUpdatedEvent e ) {
					try {
						sqlTextArea.setText( sqlBuilder.getSQL() );
					} catch( QueryBuilderException qe ) {
						UISupport.showErrorMessage( qe.getMessage() );
						// Rethrown after the message is shown.
						throw qe;
					}
				}
			} );
		}
	}

	/**
	 * A named connection wins when the container has one under the selected name; otherwise raw
	 * settings are used if driver and connection string are both set; otherwise null is returned.
	 */
	private Connection openSelectedConnection() throws SQLException, SoapUIException {
		Connection result = null;

		if( connectionContainer != null ) {
			databaseConnection = connectionContainer.getDatabaseConnectionByName( selectedConnectionName );
		}
		if( databaseConnection != null ) {
			result = JdbcUtils.initConnection( expansionContext, databaseConnection.getDriver(),
					databaseConnection.getConnectionString(), databaseConnection.getPassword() );
		} else if( !StringUtils.isNullOrEmpty( driver ) && !StringUtils.isNullOrEmpty( connectionString ) ) {
			result = JdbcUtils.initConnection( expansionContext, driver, connectionString, password );
		}

		return result;
	}

	/**
	 * Builds the SQL from the form selections; the chosen name is the first selected combo option.
	 */
	private void generateQuery() {
		String query = null;
		String[] columns = StringUtils.toStringArray( columnSelector.getSelectedOptions() );
		String table = ( String )tableSelector.getSelectedOptions()[0];

		Set inParams = new TreeSet();
		StringBuilder columnList = new StringBuilder();
		StringBuilder bindVars = new StringBuilder();

		if( queryType.equals( "DataSource Select query" ) ) // SELECT
		{
			// Select query: the chosen entry is cast to StoredProcedure, so this path expects
			// procedure metadata.
			inParams = ( ( StoredProcedure )sortedElements.get( table ) ).getInParams();
			// prepare properties for preparation to save
			preparedProperties = new StringToStringMap();
			// Input parameters win over the column selection: for getUser with inputs id and name
			// the bind list is ":id,:name" and preparedProperties becomes {id:"", name:""}.
			if( !inParams.isEmpty() ) {
				for( Object inParam : inParams ) {
					columnList.append( inParam ).append( "," );
					bindVars.append( ":" ).append( inParam ).append( "," ); // binding
					// var
					preparedProperties.put( ( String )inParam, "" );
				}
			} else if( columns.length > 0 ) {
				for( String colName : columns ) {
					columnList.append( colName ).append( "," );
					bindVars.append( ":" ).append( colName ).append( "," ); // binding
					// var
				}
			}
		} else if( queryType.equals( "DataSink Insert query" ) ) // INSERT
		{
			if( isStoredProcedure() ) {
				inParams = ( ( StoredProcedure )sortedElements.get( table ) ).getInParams(); // query Properties get from
																		// inParams
			} else {
				inParams = ( ( DBTable )sortedElements.get( table ) ).getColumnNames();
			}

			// Insert: each selected column gets a "?" placeholder; inParams is used only for the
			// size check below.
			for( String col : columns ) {
				columnList.append( col ).append( "," );
				bindVars.append( "?" ).append( "," ); // binding var
			}
		}

		String newColumns = "";
		String newBindVars = "";

		// Cuts the last comma: "a,b," becomes "a,b" and "?,?," becomes "?,?".
		if( columnList.length() > 0 ) {
			newColumns = columnList.substring( 0, columnList.lastIndexOf( "," ) ); // remove
																				// last ","
			newBindVars = bindVars.substring( 0, bindVars.lastIndexOf( "," ) ); // remove
																				// last ","
		}

		// generate corresponding SQL
		if( !StringUtils.isNullOrEmpty( table ) && !StringUtils.isNullOrEmpty( columnList.toString() ) ) {
			if( storedProcedure ) // stored procedures are invoked with "{call ...}"
			{
				if( queryType.equals( "DataSource Select query" ) ) // inParams + outParamResultSet
				{
					if( inParams.size() > 0 ) {
						// Examples: "{call getUser(:id,:name)};" with inputs, "{call getUser()};"
						// without.
						query = "{call " + table + "(" + newBindVars + ")};";
					} else {
						query = "{call " + table + "()};";
					}
				} else if( queryType.equals( "DataSink Insert query" ) ) // inParams only
				{
					query = "{call " + table + "(" + newBindVars + ")};";
				}
			} else {
				if( queryType.equals( "DataSource Select query" ) ) {
					query = "select " + newColumns + " from " + table + ";";
				} else if( queryType.equals( "DataSink Insert query" ) ) {
					// Example: table T with columns a and b gives "insert into T(a,b) values
					// (?,?);".
					query = "insert into " + table + "(" + newColumns + ") values (" + newBindVars + ");";
				}
			}

			// Holder properties are replaced by one per selected column, not per input parameter.
			if( !hidePropertiesPanel && ( ( JCheckBox )affectPropertiesField.getComponent() ).isSelected() ) {
				// remove props
				for( String propName : propertyHolder.getPropertyNames() ) {
					propertyHolder.removeProperty( propName );
				}

				// add props for each selected column
				for( String colName : columns ) {
					propertyHolder.addProperty( colName );
				}
			}

			setQuery( query );
		} else {
			// No SQL could be built: with the panel shown, the holder's properties are removed,
			// and query becomes null.
			if( !hidePropertiesPanel ) {
				if( queryType.equals( "DataSource Select query" ) ) {
					// remove props
					for( String propName : propertyHolder.getPropertyNames() ) {
						propertyHolder.removeProperty( propName );
					}
				} else if( queryType.equals( "DataSink Insert query" ) ) {
					// remove props
					for( String propName : propertyHolder.getPropertyNames() ) {
						propertyHolder.removeProperty( propName );
					}
				}
			}

			setQuery( null );
		}
	}

	/**
	 * Gives every unaliased output column of the builder's query an alias, and turns each output
	 * column's alias into a holder property.
	 */
	private void updateQueryWithColumnAliases() {
		StatisticsOutputColumnList outputColumns = queryBuilder.getQueryStatistics().getOutputColumns();

		if( !hidePropertiesPanel && ( ( JCheckBox )affectPropertiesField.getComponent() ).isSelected() ) {
			for( String propName : propertyHolder.getPropertyNames() ) {
				propertyHolder.removeProperty( propName );
			}

			// Splits at the first occurrence of the letters FROM anywhere in the text, compared in
			// upper case; a match at index 0 or none keeps the whole text as the select part.
			int fromIndex = query.toUpperCase().indexOf( "FROM" );

			String selectPart = query;
			String fromPart = "";

			if( fromIndex > 0 ) {
				selectPart = query.substring( 0, fromIndex );
				fromPart = query.substring( fromIndex );
			}

			HashMap<String, String> aliasMap = new HashMap<String, String>();

			for( int c = 0; c < outputColumns.getCount(); c++ ) {
				StatisticsOutputColumn column = outputColumns.get( c );
				String alias = column.getExpressionAlias();

				if( StringUtils.isNullOrEmpty( column.getExpressionAlias() ) ) {
					String colExpr = column.getExpression();

					// Example: "orders.id" gets alias "orders_id" and becomes "orders.id as
					// orders_id"; quotes are stripped from the alias.
					colExpr = shortenExpression(colExpr, fromPart);

					alias = StringUtils.removeSingleAndDoubleQuotes( colExpr.replace( '.', '_' ) );
					colExpr += " as " + alias;

					Matcher matcher;

					// Matches the expression only where no word character comes before it and a
					// non-word character follows it, then rewrites every match.
					Pattern pat = Pattern.compile( "(?<!\\w)" + Pattern.quote( column.getExpression() ) + "(?=\\W)" );
					matcher = pat.matcher( selectPart );

					if( matcher.find() ) {
						selectPart = matcher.replaceAll( Matcher.quoteReplacement( colExpr ) );
					} else {
						// Expressions missing from the select text, such as columns reached
						// through "*", are kept for expandWildcards.
						aliasMap.put( column.getExpression(), colExpr );
					}
				}

				// Every output column adds a property, using its existing alias or the generated
				// one.
				propertyHolder.addProperty( alias );
			}

			if( !aliasMap.isEmpty() ) {
				selectPart = expandWildcards(selectPart, aliasMap);
			}

			query = selectPart + fromPart;
		}
	}

	/**
	 * Expressions of three or more parts keep only table and column, prefixed by any qualifier
	 * written before the table in the FROM text. Example: "db.sales.orders.id" with "FROM
	 * sales.orders" finds "orders" at 11, the dot before it leads back to "sales" at 5, giving
	 * "sales.orders.id".
	 */
	private String shortenExpression(String colExpr, String fromPart) {
		final String[] split = colExpr.split("\\.");
		if(split.length > 2) {
			String lastNode = split[split.length - 2];
			final int pos = fromPart.indexOf(lastNode);
			final int previousQualifierAt = findQualifierStart(fromPart, pos);
			if(previousQualifierAt >= 0) {
				lastNode = fromPart.substring(previousQualifierAt, pos) + lastNode;
			}

			colExpr = lastNode + qualifierSeparator + split[split.length - 1];
		}
		return colExpr;
	}

	/**
	 * Returns the index just after the whitespace preceding a qualifier when the character before
	 * startFrom is the separator, else -1. Example: in "Select o.*" with startFrom 9, the dot at 8
	 * leads back to the space at 6, giving 7.
	 */
	private int findQualifierStart(String fromPart, int startFrom) {
		final int before = startFrom - 1;
		if(before > 0 && fromPart.charAt(before) == qualifierSeparator) {
			int s = before;
			// walk back to the preceding whitespace
			while(!Character.isWhitespace( fromPart.charAt(--s))) {

			}
			return s + 1;
		}
		return -1;
	}

	/**
	 * Replaces each "*" after index 0 with aliased expressions kept in aliasMap. Example: "Select
	 * o.*, c.name " with keys o.id and o.total becomes "Select o.id as o_id, o.total as o_total,
	 * c.name "; a bare "*" takes every kept expression. HashMap order sets the order of the
	 * inserted columns.
	 */
	private String expandWildcards(String selectPart, HashMap<String, String> aliasMap) {
		int startFrom = 0;
		int wildcardAt;
		while((wildcardAt = selectPart.indexOf('*', startFrom)) > 0) {
			final StringBuffer expanded = new StringBuffer();
			int previousQualifierAt = findQualifierStart(selectPart, wildcardAt);
			if(previousQualifierAt >= 0) {
				final String keyPrefix = selectPart.substring(previousQualifierAt, wildcardAt );
				for(final String column : aliasMap.keySet()) {
					// A qualified wildcard takes only expressions containing its prefix, such as
					// "o.".
					if(column.contains(keyPrefix)) {
						if(expanded.length() != 0) expanded.append(", ");
						expanded.append( aliasMap.get(column));
					}
				}
			} else {
				previousQualifierAt = wildcardAt;
				for(final String column : aliasMap.keySet()) {
					if(expanded.length() != 0) expanded.append(", ");
					expanded.append( aliasMap.get(column));
				}
			}

			// replace rewrites every occurrence of that wildcard text, and the search then goes on
			// after the old position.
			selectPart = selectPart.replace(selectPart.substring(previousQualifierAt, wildcardAt + 1), expanded.toString());

			startFrom = wildcardAt + 1;
		}
		return selectPart;
	}

	/**
	 * Drops the dialog reference and detaches the expansion popup from the SQL text area, which
	 * exists only once the builder panel was built.
	 */
	public void release() {
		currentDialog = null;
		PropertyExpansionPopupListener.disable( sqlTextArea );
	}

	private class AddPreparedPropertyAction extends AbstractAction {
		public AddPreparedPropertyAction() {
			putValue( SMALL_ICON, UISupport.createImageIcon( "/add.png" ) );
			putValue( SHORT_DESCRIPTION, "Adds a Prepared Property" );
		}

		/**
		 * Adds the named property with an empty value; cancelling the prompt adds nothing.
		 */
		public void actionPerformed( ActionEvent e ) {
			String result = UISupport.prompt( "Specify name of property to add", "Add Property", "" );
			if( result == null ) {
				return;
			}

			propertiesModel.add( result.toString(), "" );

			// focus new value cell
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					int ix = propertiesTable.getRowCount() - 1;
					propertiesTable.scrollRectToVisible( propertiesTable.getCellRect( ix, 1, true ) );
					propertiesTable.setRowSelectionInterval( ix, ix );
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							propertiesTable.editCellAt( propertiesTable.getRowCount() - 1, 1 );
							propertiesTable.getEditorComponent().requestFocusInWindow();
						}
					} );
				}
			} );
		}
	}

	private class RemovePreparedPropertyAction extends AbstractAction {

		public RemovePreparedPropertyAction() {
			putValue( SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
			putValue( SHORT_DESCRIPTION, "Removes the selected Prepared Properties from this DataSource" );
		}

		/**
		 * Removes only the first selected row, and only after confirmation.
		 */
		public void actionPerformed( ActionEvent e ) {
			int ix = propertiesTable.getSelectedRow();
			if( ix == -1 ) {
				return;
			}

			if( !UISupport.confirm( "Delete selected property?", "Remove Property" ) ) {
				return;
			}

			propertiesModel.remove( ix );
		}

	}

	private JPanel createPreparedPropertiesPanel() {
		JPanel panel = new JPanel();

		JXToolBar toolbar = UISupport.createSmallToolbar();
		RemovePreparedPropertyAction removeAction = new RemovePreparedPropertyAction();
		toolbar.add( UISupport.createToolbarButton( new AddPreparedPropertyAction() ) );
		toolbar.add( UISupport.createToolbarButton( removeAction ) );

		// Model is built on preparedProperties; each entry is then added again with its value
		// passed through property expansion.
		propertiesModel = new StringToStringMapTableModel( preparedProperties, "Name", "Value", true );
		propertiesTable = JTableFactory.getInstance().makeJXTable( propertiesModel );
		propertiesTable.setHorizontalScrollEnabled( true );

		panel.setLayout( new BorderLayout( 2, 2 ) );
		panel.add( toolbar, BorderLayout.NORTH );
		panel.add( new JScrollPane( propertiesTable ), BorderLayout.CENTER );

		if( preparedProperties != null ) {
			for( String name : preparedProperties.keySet() ) {
				String value = PropertyExpander.expandProperties( expansionContext, preparedProperties.get( name ) );
				propertiesModel.add( name, value );
			}
		}
		return panel;
	}

	/**
	 * Returns the live map, which generateQuery may replace and cancel handlers may reset to the
	 * caller's original.
	 */
	public StringToStringMap getPreparedProperties() {
		return preparedProperties;
	}
}
