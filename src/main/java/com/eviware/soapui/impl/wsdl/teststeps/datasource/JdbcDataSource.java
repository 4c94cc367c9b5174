/*
 * Provides a data source that reads test properties from a JDBC query result, along with the Swing
 * editor used to configure it. getComponent builds the form once, on first use. In the form the
 * user either picks a named database connection from a combo box or types a driver, connection
 * string and password, then enters the SQL query and a stored-procedure flag. Each edit is written
 * into the shared fields and persisted through saveConfig, using the keys that load and save read
 * and write. hasColumn refills the combo from the project's or the active environment's connection
 * container, and raises the refreshing flag so the combo's item listener ignores the events that
 * refill causes. release removes the project and container listeners that getComponent registered.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.DBConnectionContainerListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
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
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

public class JdbcDataSource extends DBDataSource implements MockDataSource {
	public static final String TYPE = "JDBC";
	public static final MessageSupport messages = MessageSupport.getMessages(JdbcDataSource.class);
	private static final Logger logger = Logger.getLogger(JdbcDataSource.class);

	protected JTextField driverTextField;
	protected JTextField connStrTextField;
	protected JPasswordField passField;
	/**
	 * Defaults to true, so choosing a named connection in the combo always offers to reconfigure
	 * the query unless a subclass or caller clears it.
	 */
	protected boolean initialized = true;
	JComboBox connectionComboBox;
	JCheckBox storedProcedureCheckBox;

	private JButton connectionAndQueryWizardButton;
	private JButton buildQueryWizardButton;
	private JButton driverManualWizardButton;
	private JButton testConnectionButton;

	/**
	 * True while a named connection (not "<None>") is chosen; TestConnectionAction uses it to
	 * decide between testing databaseConnection and testing the typed driver fields.
	 */
	private boolean connectionSelected;
	private JButton configureConnectionButton;
	private JButton configurePropertiesButton;
	private String environmentName;
	/**
	 * Both listeners are kept in fields only so release can unregister exactly the instances
	 * getComponent registered.
	 */
	private ProjectListener projectListener;
	private InternalDBConnectionContainerListener containerListener;
	/**
	 * Set by hasColumn for the whole time it empties and refills the combo, so the combo's item
	 * listener skips the selection events that refill fires.
	 */
	private boolean refreshing;

	public JdbcDataSource() {
		super(TYPE, "Reads properties from a JDBC ResultSet");
	}

	/**
	 * Reports loaded once a result set is present; a null resultSet means prepare has not yet
	 * produced one.
	 */
	@Override
	public boolean isLoaded() {
		if (resultSet != null) {
			return true;
		}

		return false;
	}

	/**
	 * Runs the inherited preparation first, so the analytics event is only sent when preparation
	 * did not throw.
	 */
	@Override
	public void prepare(TestCaseRunner testRunner, TestCaseRunContext runContext, List<String> list)
			throws SQLException, SoapUIException {
		super.prepare(testRunner, runContext, list);
		sendAnalytics(ReadyApiActions.DATA_CONNECTION_DATASOURCE);
	}

	/**
	 * Builds the editor panel lazily; while panel is non-null the same form is returned, and
	 * release nulls panel so the next call rebuilds it. The steps run in this order because later
	 * listeners touch buttons and fields created earlier, e.g. the combo item listener uses
	 * testConnectionButton and driverTextField.
	 */
	public JComponent getComponent() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());

			form = new SimpleForm();
			form.addSpace(5);
			form.setDefaultTextFieldColumns(50);
			// The container is resolved per project mode: in environment mode the active
			// environment's container is used, otherwise the project's own.
			dbConnContainer = resolveConnectionContainer();
			containerListener = new InternalDBConnectionContainerListener();
			dbConnContainer.addDataConnectionContainerListener(containerListener);
			WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(getDataSourceContainer()
					.getModelItem());
			String[] names = dbConnContainer.getDatabaseConnectionsNames(project.getActiveEnvironment());
			environmentName = project.getActiveEnvironmentName();
			Object val = null;
			{
				// connectionComboBox survives release while panel does not, so on a rebuild the
				// previous combo is refreshed first and its selection carried over to the new
				// combo.
				if (connectionComboBox != null) {
					refreshConnectionCombo();
					val = connectionComboBox.getSelectedItem();

				}
				connectionComboBox = form.appendComboBox("Connection", names,
						messages.get("JdbcDataSource.Dialog.Basic.DbConnection"));
				if (val != null) {
					connectionComboBox.setSelectedItem(val);
				}

				projectListener = new ProjectListenerAdapter() {
					// When the environment changes, the combo is refilled from the new container,
					// the connection is looked up again by the selected name, and the text fields
					// are reloaded from it. The configure button stays enabled when the
					// environment has no project.
					public void environmentSwitched(Environment environment) {
						refreshConnectionCombo();
						databaseConnection = dbConnContainer.getDatabaseConnectionByName((String) connectionComboBox
								.getSelectedItem());
						configureConnectionButton.setEnabled(environment.getProject() == null
								|| isConnectionConfigurable((WsdlProjectPro) environment.getProject()));
						loadColumnNames();
					}
				};
				project.addProjectListener(projectListener);
			}

			// With no stored connection name, "<None>" is chosen and the form value is stored with
			// its environment part stripped; otherwise the stored name is selected and its
			// connection object is resolved from the container.
			if (StringUtils.isNullOrEmpty(getDbConnectionName())) {
				connectionComboBox.setSelectedItem("<None>");
				dbConnectionName = form.getComponentValue("Connection");
				dbConnectionName = DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName(dbConnectionName);
			} else {
				connectionComboBox.setSelectedItem(getDbConnectionName());
				databaseConnection = dbConnContainer.getDatabaseConnectionByName(DefaultDatabaseConnectionContainer
						.removeEnvironmentFromDatabaseName(getDbConnectionName()));
			}
			configureConnectionButton = new JButton();
			Action action1 = new ConfigureDataConnectionAction();
			configureConnectionButton.setAction(action1);
			configureConnectionButton.setVisible(true);
			configureConnectionButton.setEnabled(isConnectionConfigurable(project));
			form.addLeftComponent(configureConnectionButton);
			form.appendSeparator();

			// Refilling on every popup keeps the list in step with connections added or removed
			// elsewhere before the user sees it.
			connectionComboBox.addPopupMenuListener(new PopupMenuListener() {

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					refreshConnectionCombo();

				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});

			// The connection fields must exist before createTestConnectionButton and
			// updateFieldsEnabled, which both read them, and before loadColumnNames, which writes
			// into them.
			createConnectionFields();
			createTestConnectionButton();
			updateFieldsEnabled();
			createQueryArea();
			loadColumnNames();

			storedProcedureCheckBox = form.appendCheckBox("Stored Procedure",
					messages.get("JdbcDataSource.Dialog.Basic.IsStoredProcedure"), storedProcedure);
			addStoredProcedureListener();
			createWizardButtons();

			// The combo is refilled through hasColumn with the stored name, and the
			// environment-qualified form of that name is then selected. The item listener is not
			// yet registered, so these selections fire no handling.
			if (StringUtils.hasContent(getDbConnectionName())) {
				hasColumn(this.getDbConnectionName());
				connectionComboBox.setSelectedItem(DefaultDatabaseConnectionContainer.createEnvironmentDatabaseName(
						getDbConnectionName(), environmentName));
				connectionSelected = true;
			} else {
				connectionComboBox.setSelectedItem("<None>");
				connectionSelected = false;

			}
			connectionComboBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {

					// Reads the name back from the form and strips any environment part, so
					// dbConnectionName holds the bare connection name used for lookups and for
					// saving.
					if (refreshing || e.getStateChange() == ItemEvent.DESELECTED)
						return; // because select event follows deselect event

					dbConnectionName = form.getComponentValue("Connection");
					dbConnectionName = DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName(dbConnectionName);
					String dbConnName = getDbConnectionName();
					// "<Create New>" is handled later on the event queue, so the naming prompt
					// opens only after the combo has finished handling the selection.
					if ("<Create New>".equals(dbConnName)) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								createNewConnection();
							}
						});
					} else if ("<None>".equals(dbConnName)) {
						dbConnectionName = null;
						connectionSelected = false;
					} else {
						// Copying the connection's values into the text fields also fires their
						// document listeners, which update driver, connectionString and password
						// and save the config.
						databaseConnection = dbConnContainer.getDatabaseConnectionByName(dbConnName);
						driverTextField.setText(databaseConnection.getDriver());
						connStrTextField.setText(databaseConnection.getConnectionString());
						passField.setText(databaseConnection.getPassword());
						connectionSelected = true;
						if (initialized) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									confirmQueryConfiguration();
								}
							});
						}
					}
					// A named connection enables testing. Otherwise the button is turned off only
					// when the typed fields are incomplete; if they are complete, its current
					// state is kept.
					if (canTestConnection()) {
						testConnectionButton.setEnabled(true);
					} else if (!isConnectionConfigured()) {
						testConnectionButton.setEnabled(false);
					}
					updateFieldsEnabled();
					updateWizardButtonsVisibility();
					saveConfig();
					configureConnectionButton.setEnabled(connectionSelected
							&& !((WsdlProjectPro) ModelSupport.getModelItemProject(getDataSourceContainer().getModelItem()))
							.isEnvironmentMode());

				}
			});

			// Turns a stored "<None>" into null, so the later checks treat "no connection" as a
			// single case.
			if ("<None>".equals(getDbConnectionName())) {
				dbConnectionName = null;
			}
			configureConnectionButton.setEnabled(connectionSelected && !project.isEnvironmentMode()
					&& !"<None>".equals(getDbConnectionName()) && getDbConnectionName() != null);
			form.getPanel();
			panel.add(new JScrollPane(form.getPanel()));
		}
		queryArea.setFont(UISupport.getEditorFont());
		// Runs on every call, including reuse. It assumes the combo always has a non-null String
		// selected.
		if (((String) connectionComboBox.getSelectedItem()).equals("<None>")) {
			connectionSelected = false;
		}
		updateWizardButtonsVisibility();
		return panel;
	}

	/**
	 * Copies driver, connection string and password from the resolved databaseConnection into the
	 * text fields; it does nothing when no connection is resolved.
	 */
	private void loadColumnNames() {
		if (databaseConnection != null) {
			String drivr = databaseConnection.getDriver();
			String connStr = databaseConnection.getConnectionString();
			String passStr = databaseConnection.getPassword();
			driverTextField.setText(drivr);
			connStrTextField.setText(connStr);
			passField.setText(passStr);
		}
	}

	/**
	 * Each text field is filled from its field before its document listener is added. This way
	 * setText does not call the listener while testConnectionButton is still null.
	 */
	private void createConnectionFields() {
		driverTextField = form.appendTextField("Driver", "JDBC Driver to use");
		driverTextField.setText(driver);
		PropertyExpansionPopupListener.enable(driverTextField, getDataSourceContainer().getModelItem());
		driverTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			// Every keystroke writes the value back, persists the config and rechecks whether the
			// typed settings are complete enough to test.
			public void update(Document document) {
				driver = form.getComponentValue("Driver");
				saveConfig();
				testConnectionButton.setEnabled(isConnectionConfigured());
			}
		});

		connStrTextField = form.appendTextField("Connection String", "JDBC Driver Connection String");
		connStrTextField.setText(connectionString);
		PropertyExpansionPopupListener.enable(connStrTextField, getDataSourceContainer().getModelItem());
		connStrTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				connectionString = form.getComponentValue("Connection String");
				saveConfig();
				testConnectionButton.setEnabled(isConnectionConfigured());
			}
		});

		passField = form.appendPasswordField("Password", "Connection string Password");
		passField.setText(password);
		passField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				password = form.getComponentValue("Password");
				saveConfig();
				testConnectionButton.setEnabled(isConnectionConfigured());
			}
		});

		configurePropertiesButton = new JButton();
		Action action = new ConfigureConnectionPropertiesAction();
		configurePropertiesButton.setAction(action);
		form.addLeftComponent(configurePropertiesButton);
		configurePropertiesButton.setVisible(true);
		configurePropertiesButton.setEnabled(true);
		form.appendSeparator();
	}

	/**
	 * A named connection can always be tested. For typed settings the button depends on
	 * isConnectionConfigured; for example, driver and connection string set but a required
	 * password empty gives disabled.
	 */
	private void createTestConnectionButton() {
		testConnectionButton = form.appendButton("TestConnection", "Test selected database connection");
		testConnectionButton.setAction(new TestConnectionAction());
		if (canTestConnection()) {
			testConnectionButton.setEnabled(true);
		} else {
			testConnectionButton.setEnabled(isConnectionConfigured());
		}

	}

	/**
	 * An empty stored query shows the localized placeholder comment instead. Any later edit copies
	 * the full text area content, placeholder included, into query.
	 */
	private void createQueryArea() {
		queryArea = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
		PropertyExpansionPopupListener.enable(queryArea, getDataSourceContainer().getModelItem());

		if (StringUtils.hasContent(query)) {
			queryArea.setText(query);
		} else {
			queryArea.setText(messages.get("DBDataSource.CTA.SQLQuery.Comment"));
		}
		JScrollPane scrollPane = new JScrollPane(queryArea);
		scrollPane.setPreferredSize(new Dimension(400, 150));
		form.append("SQL Query", scrollPane);
		queryArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				query = queryArea.getText();
				saveConfig();

			}
		});
	}

	/**
	 * All three wizard buttons are created here, but updateWizardButtonsVisibility decides which
	 * one is shown.
	 */
	private void createWizardButtons() {
		connectionAndQueryWizardButton = new JButton();
		Action a = new ConnectionAndQueryWizardAction();
		connectionAndQueryWizardButton.setAction(a);
		form.addLeftComponent(connectionAndQueryWizardButton);

		buildQueryWizardButton = new JButton();
		Action b = new BuildQueryWizardAction();
		buildQueryWizardButton.setAction(b);
		form.addLeftComponent(buildQueryWizardButton);

		driverManualWizardButton = new JButton();
		Action c = new DriverManualConnStringAndQueryWizardAction();
		driverManualWizardButton.setAction(c);
		form.addLeftComponent(driverManualWizardButton);
	}

	/**
	 * Configurable when the name is not "<None>" and the project is outside environment mode. A
	 * null name also passes, because null does not equal "<None>".
	 */
	private boolean isConnectionConfigurable(WsdlProject project) {
		if (!"<None>".equals(getDbConnectionName()) && !project.isEnvironmentMode()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The manual driver, connection-string, password and properties controls are editable only
	 * when no named connection is chosen (null or "<None>"); a named connection supplies those
	 * values instead.
	 */
	private void updateFieldsEnabled() {
		String name = getDbConnectionName();
		if ("<None>".equals(name) || name == null) {
			driverTextField.setEnabled(true);
			connStrTextField.setEnabled(true);
			passField.setEnabled(true);
			configurePropertiesButton.setEnabled(true);
		} else {
			driverTextField.setEnabled(false);
			connStrTextField.setEnabled(false);
			passField.setEnabled(false);
			configurePropertiesButton.setEnabled(false);
		}
	}

	/**
	 * Undoes what getComponent registered: the expansion popups, the container listener and the
	 * project listener. Nulling panel makes the next getComponent call build a fresh form.
	 */
	public void release() {
		super.release();

		PropertyExpansionPopupListener.disable(driverTextField);
		PropertyExpansionPopupListener.disable(connStrTextField);
		PropertyExpansionPopupListener.disable(queryArea);
		if (dbConnContainer != null) {
			dbConnContainer.removeDataConnectionContainerListener(containerListener);
		}
		ModelSupport.getModelItemProject(getDataSourceContainer().getModelItem()).removeProjectListener(projectListener);

		panel = null;
	}

	/**
	 * Complete when driver and connection string both have content and, if
	 * DatabaseConnection.isNeededPassword reports that the connection string needs one, a password
	 * is also present.
	 */
	private boolean isConnectionConfigured() {
		if (StringUtils.hasContent(driver) && StringUtils.hasContent(connectionString)
				&& (!DatabaseConnection.isNeededPassword(connectionString) || !StringUtils.isNullOrEmpty(password))) {
			return true;
		} else {
			return false;
		}

	}

	private void addStoredProcedureListener() {
		storedProcedureCheckBox.addItemListener(new ItemListener() {

			// The new flag is saved before the prompt, so it persists whether or not the user
			// agrees to clear the query. Agreeing empties the query, replaces the prepared
			// properties with an empty map and removes every container property.
			public void itemStateChanged(ItemEvent e) {
				storedProcedure = ((JCheckBox) e.getSource()).isSelected();
				saveConfig();
				if (UISupport.confirm(messages.get("JdbcDataSource.Dialog.Basic.EmptySqlAndProperties"),
						messages.get("JdbcDataSource.Dialog.Basic.RestQueryAndProperties"))) {
					queryArea.setText("");
					getDataSourceContainer().setPreparedProperties(new StringToStringMap());
					for (String property : getDataSourceContainer().getPropertyNames()) {
						getDataSourceContainer().removeProperty(property);
					}
				}
				updateWizardButtonsVisibility();
			}
		});
	}

	/**
	 * Returns true for any name other than the two placeholder entries; a null name therefore also
	 * counts as testable.
	 */
	protected boolean canTestConnection() {
		return !("<None>".equals(getDbConnectionName()) || "<Create New>".equals(getDbConnectionName()));
	}

	/**
	 * Runs the wizard for typed driver settings. Its driver, connection string, password and query
	 * are applied only when configureDrvConStrAndQuery returns true. The prepared properties and
	 * stored-procedure flag are taken back even when it returns false. The wizard is released and
	 * cleared afterwards in both cases.
	 */
	private void runConnectionQueryWizard(boolean isNewConn) {
		dbConnAndQueryWizard = new DBConnectionAndQueryWizard("DataSource Select query",
				getDataSourceContainer().getTestPropertyHolder(), getDataSourceContainer().getModelItem(), driver,
				connectionString, password, storedProcedure, queryArea.getText(), isNewConn, getDataSourceContainer()
						.getPreparedProperties(), false);
		if (dbConnAndQueryWizard.configureDrvConStrAndQuery()) {
			setDriver(dbConnAndQueryWizard.getDriver());
			setConnectionString(dbConnAndQueryWizard.getConnectionString());
			setPassword(dbConnAndQueryWizard.getPassword());
			setQuery(dbConnAndQueryWizard.getQuery());
		}
		getDataSourceContainer().setPreparedProperties(dbConnAndQueryWizard.getPreparedProperties());
		storedProcedureCheckBox.setSelected(dbConnAndQueryWizard.isStoredProcedure());
		dbConnAndQueryWizard.release();
		dbConnAndQueryWizard = null;
	}

	/**
	 * Exactly one wizard button is visible: the manual one with no named connection; otherwise the
	 * connection-and-query wizard in stored-procedure mode or the query builder for plain queries.
	 */
	private void updateWizardButtonsVisibility() {
		String dbConnName = getDbConnectionName();

		if ("<None>".equals(dbConnName) || dbConnName == null) {
			buildQueryWizardButton.setVisible(false);
			connectionAndQueryWizardButton.setVisible(false);
			driverManualWizardButton.setVisible(true);
		} else {
			driverManualWizardButton.setVisible(false);

			if (isStoredProcedure()) {
				buildQueryWizardButton.setVisible(false);
				connectionAndQueryWizardButton.setVisible(true);
			} else {
				connectionAndQueryWizardButton.setVisible(false);
				buildQueryWizardButton.setVisible(true);
			}

		}
	}

	/**
	 * Selecting "<None>" fires the combo item listener, which clears dbConnectionName and updates
	 * the dependent buttons.
	 */
	private void resetConnectionSelection() {
		connectionComboBox.setSelectedItem("<None>");
		connectionComboBox.setPopupVisible(false);
		connectionSelected = false;
	}

	/**
	 * A cancelled prompt returns null, and addDatabaseConnection returning null also counts as
	 * failure; both cases fall back to "<None>". On success the new name is added to the combo and
	 * selected, so the item listener loads the new connection's values.
	 */
	private void createNewConnection() {
		String name = UISupport.prompt(messages.get("JdbcDataSource.Dialog.Basic.UniqueName"),
				messages.get("JdbcDataSource.Dialog.Basic.NewConnection"), "");

		if (name != null) {
			databaseConnection = dbConnContainer.addDatabaseConnection(name);

			if (databaseConnection != null) {
				dbConnContainer.configureDatabaseConnection(databaseConnection);
				connectionComboBox.addItem(databaseConnection.getName());
				connectionComboBox.setSelectedItem(databaseConnection.getName());
				connectionSelected = true;
			} else {
				resetConnectionSelection();
			}
		} else {
			resetConnectionSelection();
		}
	}

	/**
	 * Refills the combo while keeping its current selection.
	 */
	private void refreshConnectionCombo() {
		String hasDbName = (String) connectionComboBox.getSelectedItem();
		hasColumn(hasDbName);
	}

	/**
	 * Refills the combo from a freshly resolved container, because the project mode or active
	 * environment may have changed since the last call. The given name is stripped of its
	 * environment part, then qualified with the current environment and selected. In a
	 * non-editable JComboBox that selection only takes effect once the matching item has been
	 * added, so it is repeated after each add.
	 */
	private void hasColumn(String hasDbName) {
		refreshing = true;
		WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(getDataSourceContainer().getModelItem());
		dbConnContainer = resolveConnectionContainer();
		String[] names = dbConnContainer.getDatabaseConnectionsNames(project.getActiveEnvironment());
		environmentName = project.getActiveEnvironmentName();
		hasDbName = DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName(hasDbName);
		connectionComboBox.removeAllItems();
		for (String str : names) {
			connectionComboBox.addItem(str);
			if (StringUtils.hasContent(hasDbName)) {
				String envName = DefaultDatabaseConnectionContainer
						.createEnvironmentDatabaseName(hasDbName, environmentName);
				connectionComboBox.setSelectedItem(envName);
				// Note that dbConnectionName receives the environment-qualified name here, not the
				// bare name stored by the item listener.
				dbConnectionName = envName;
			}
		}

		// The placeholder "<Create New>" must never stay selected after a refresh, so it is
		// replaced by "<None>". Because refreshing is still true, this swap is not treated as a
		// user choice.
		if (connectionComboBox.getSelectedItem().equals("<Create New>")) {
			connectionComboBox.setSelectedItem("<None>");
		}
		refreshing = false;
	}

	/**
	 * Missing keys fall back to empty strings and false; the key names must match those written by
	 * save.
	 */
	@Override
	protected void load(XmlObjectConfigurationReader reader) {
		driver = reader.readString("driver", "");
		connectionString = reader.readString("connstr", "");
		password = reader.readString("pass", "");
		dbConnectionName = reader.readString("Connection", "");
		query = reader.readString("query", "");
		storedProcedure = reader.readBoolean("stored-procedure", false);
	}

	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
		builder.add("driver", driver);
		builder.add("connstr", connectionString);
		builder.add("pass", password);
		// The connection name is written through getDbConnectionName under the same "Connection"
		// key that load reads.
		builder.add("Connection", getDbConnectionName());
		builder.add("query", query);
		builder.add("stored-procedure", storedProcedure);
	}

	/**
	 * Collects property expansions from the five string properties that users can type expressions
	 * into, so expansion tooling can find references in them.
	 */
	public PropertyExpansion[] getPropertyExpansions() {
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
				"driver"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
				"connectionString"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
				"password"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
				"dbConnectionName"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
				"query"));

		return result.toArray(new PropertyExpansion[result.size()]);
	}

	public void loadConfiguration(XmlObjectConfigurationReader reader) {
		load(reader);
	}

	public void saveConfiguration(XmlObjectConfigurationBuilder builder) {
		save(builder);
	}

	/**
	 * After a new connection is chosen, the user may rebuild the query. The wizard chosen matches
	 * the current mode, and true marks the connection as new.
	 */
	private void confirmQueryConfiguration() {
		if (UISupport.confirm(messages.get("JdbcDataSource.Dialog.Basic.PropertiesChanged"),
				messages.get("JdbcDataSource.Dialog.Basic.NewConnectionProperties"))) {
			if (isStoredProcedure()) {
				runConnectionAndQueryWizard(true);
			} else {
				runBuildQueryWizard(true);
			}
		}
	}

	/**
	 * The query is replaced by whatever the builder returns, since configureBuilderQuery's result
	 * is not checked here. The local container shadows the field and is re-resolved for the
	 * current project mode.
	 */
	private void runBuildQueryWizard(boolean isNewConn) {
		DefaultDatabaseConnectionContainer dbConnContainer = resolveConnectionContainer();
		dbConnAndQueryWizard = new DBConnectionAndQueryWizard(dbConnContainer, "DataSource Select query",
				getDataSourceContainer().getTestPropertyHolder(), getDataSourceContainer().getModelItem(),
				getDbConnectionName(), isStoredProcedure(), queryArea.getText(), isNewConn, getDataSourceContainer()
						.getPreparedProperties(), false);
		dbConnAndQueryWizard.configureBuilderQuery();
		setQuery(dbConnAndQueryWizard.getQuery());
		getDataSourceContainer().setPreparedProperties(dbConnAndQueryWizard.getPreparedProperties());
		dbConnAndQueryWizard.release();
		dbConnAndQueryWizard = null;
	}

	private void runConnectionAndQueryWizard(boolean isNewConn) {
		DefaultDatabaseConnectionContainer dbConnContainer = resolveConnectionContainer();
		dbConnAndQueryWizard = new DBConnectionAndQueryWizard(dbConnContainer, "DataSource Select query",
				getDataSourceContainer().getTestPropertyHolder(), getDataSourceContainer().getModelItem(),
				getDbConnectionName(), storedProcedure, queryArea.getText(), isNewConn, getDataSourceContainer()
						.getPreparedProperties(), false);
		// On success the combo is refilled before selecting the wizard's connection name, so the
		// selection can match an item in the current list.
		if (dbConnAndQueryWizard.configureConnectionAndQuery()) {
			refreshConnectionCombo();
			connectionComboBox.setSelectedItem(dbConnAndQueryWizard.getSelectedDbConnName());
			setQuery(dbConnAndQueryWizard.getQuery());
		}
		getDataSourceContainer().setPreparedProperties(dbConnAndQueryWizard.getPreparedProperties());
		storedProcedureCheckBox.setSelected(dbConnAndQueryWizard.isStoredProcedure());
		dbConnAndQueryWizard.release();
		dbConnAndQueryWizard = null;
	}

	@Override
	public void addExternalDependency(List<ExternalDependency> dependencies) {
		// JDBC source has no external dependencies
	}

	/**
	 * Every lookup of the connection container goes through this method, so environment mode and
	 * the active environment are always re-read rather than cached.
	 */
	private DefaultDatabaseConnectionContainer resolveConnectionContainer() {
		WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(getDataSourceContainer().getModelItem());
		DefaultDatabaseConnectionContainer dbConnContainer;
		if (project.isEnvironmentMode()) {
			dbConnContainer = ((EnvironmentImpl) project.getActiveEnvironment())
					.getDatabaseConnectionContainer();
		} else {
			dbConnContainer = project.getDatabaseConnectionContainer();
		}
		return dbConnContainer;
	}

	private class ConfigureConnectionPropertiesAction extends AbstractAction {
		public ConfigureConnectionPropertiesAction() {
			super("Configure");
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/options.png"));
			putValue(Action.SHORT_DESCRIPTION,
					messages.get("JdbcDataSource.Dialog.Basic.ConfigureWizardConnection"));
			setEnabled(false);
		}

		@SuppressWarnings("deprecation")
		public void actionPerformed(ActionEvent arg0) {
			DatabaseConnectionWizard wizard = new DatabaseConnectionWizard(getDataSourceContainer().getModelItem(),
					getDriver(), getConnectionString(), getPassword());
			wizard.configure();

			if (wizard.isWizardCanceled()) {
				return;
			}

			// The query is saved before the three setters and written back after them, so it keeps
			// its value from before the wizard.
			String oldQuery = query;
			setDriver(wizard.getDriver());
			setConnectionString(wizard.getConnectionString());
			setPassword(wizard.getPassword());
			setQuery(oldQuery);

			// With no query yet, the user is offered a new query (isNewConn true); with an
			// existing query, the user is offered a revision of it (false).
			if (StringUtils.isNullOrEmpty(oldQuery)) {
				if (UISupport.confirm(messages.get("JdbcDataSource.Dialog.Basic.BuildQuery"),
						messages.get("JdbcDataSource.Dialog.Basic.NewConnectionProperties"))) {
					runConnectionQueryWizard(true);
				}
			} else {
				if (UISupport.confirm(messages.get("JdbcDataSource.Dialog.Basic.PropertiesChanged"),
						messages.get("JdbcDataSource.Dialog.Basic.NewConnectionProperties"))) {
					runConnectionQueryWizard(false);
				}
			}

		}
	}

	public class ConnectionAndQueryWizardAction extends AbstractAction {

		public ConnectionAndQueryWizardAction() {
			super(messages.get("JdbcDataSource.Dialog.Basic.WizardQuery"));
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/options.png"));
			putValue(Action.SHORT_DESCRIPTION,
					messages.get("JdbcDataSource.Dialog.Basic.WizardConfigure"));
		}

		/**
		 * Opens the connection-and-query wizard for the selected named connection; the button is
		 * shown only in stored-procedure mode.
		 */
		public void actionPerformed(ActionEvent arg0) {
			runConnectionAndQueryWizard(false);

		}

	}

	private class TestConnectionAction extends AbstractAction {

		public TestConnectionAction() {
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/start.png"));
			putValue(Action.SHORT_DESCRIPTION,
					messages.get("JdbcDataSource.Dialog.Basic.TestConnection"));
			setEnabled(false);
		}

		/**
		 * A selected named connection is tested directly with its own values and reports success.
		 * Otherwise the typed driver, connection string and password are tested through the
		 * container's testDatabaseConnection. Failures from either path are shown as error
		 * messages.
		 */
		public void actionPerformed(ActionEvent e) {
			DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext(getDataSourceContainer()
					.getModelItem());
			try {
				if (connectionSelected) {
					JdbcUtils.initConnection(context, databaseConnection.getDriver(),
							databaseConnection.getConnectionString(), databaseConnection.getPassword());
					UISupport.showInfoMessage(messages
							.get("JdbcDataSource.Dialog.Basic.ConnectionSuccessfullyTested"));
				} else {
					((DefaultDatabaseConnectionContainer) getDataSourceContainer().getDatabaseConnectionContainer())
							.testDatabaseConnection(getDataSourceContainer().getModelItem(), driver, connectionString,
									password);
				}
			} catch (SoapUIException sue) {
				UISupport.showErrorMessage(sue.getMessage());
			} catch (SQLException sqle) {
				UISupport.showErrorMessage(messages
						.get("JdbcDataSource.Dialog.Basic.CantGetConnectionProperty")
						+ " " + sqle.toString());
			}
		}
	}

	public class DriverManualConnStringAndQueryWizardAction extends AbstractAction {

		public DriverManualConnStringAndQueryWizardAction() {
			super(messages.get("JdbcDataSource.Dialog.Basic.WizardQuery"));
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/options.png"));
			putValue(Action.SHORT_DESCRIPTION,
					messages.get("JdbcDataSource.Dialog.Basic.WizardConfigure"));
		}

		/**
		 * Refuses to start the wizard until driver, connection string and any required password
		 * are filled in.
		 */
		public void actionPerformed(ActionEvent arg0) {
			if (isConnectionConfigured()) {
				runConnectionQueryWizard(false);
			} else {
				UISupport.showErrorMessage(messages.get("JdbcDataSource.Dialog.Basic.ConnectionSetting"));
			}
		}
	}

	public class BuildQueryWizardAction extends AbstractAction {

		public BuildQueryWizardAction() {
			super(messages.get("JdbcDataSource.Dialog.Basic.BuildQuery"));
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/options.png"));
			putValue(Action.SHORT_DESCRIPTION, messages.get("JdbcDataSource.Dialog.Basic.BuildQuery"));

		}

		/**
		 * Opens the query builder for the selected named connection in plain-query mode, keeping
		 * the current query as the start.
		 */
		public void actionPerformed(ActionEvent arg0) {
			runBuildQueryWizard(false);
		}

	}

	public class DriverConnStringAndQueryWizardAction extends AbstractAction {

		public DriverConnStringAndQueryWizardAction() {
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/options.png"));
			putValue(Action.SHORT_DESCRIPTION,
					messages.get("JdbcDataSource.Dialog.Basic.ConfigureWizard"));
		}

		/**
		 * Unlike runConnectionQueryWizard, this sets the text fields as well as the fields, and
		 * applies prepared properties only on success. It passes null as the property holder.
		 */
		public void actionPerformed(ActionEvent arg0) {
			dbConnAndQueryWizard = new DBConnectionAndQueryWizard("DataSource Select query", null,
					getDataSourceContainer().getModelItem(), getDriver(), getConnectionString(), getPassword(),
					isStoredProcedure(), queryArea.getText(), false, getDataSourceContainer().getPreparedProperties(),
					false);
			if (dbConnAndQueryWizard.configureDrvConStrAndQuery()) {
				setDriver(dbConnAndQueryWizard.getDriver());
				driverTextField.setText(dbConnAndQueryWizard.getDriver());
				setConnectionString(dbConnAndQueryWizard.getConnectionString());
				connStrTextField.setText(dbConnAndQueryWizard.getConnectionString());
				setPassword(dbConnAndQueryWizard.getPassword());
				passField.setText(dbConnAndQueryWizard.getPassword());
				setQuery(dbConnAndQueryWizard.getQuery());
				getDataSourceContainer().setPreparedProperties(dbConnAndQueryWizard.getPreparedProperties());
			}
			storedProcedureCheckBox.setSelected(dbConnAndQueryWizard.isStoredProcedure());
			dbConnAndQueryWizard.release();
			dbConnAndQueryWizard = null;
		}

	}

	private class ConfigureDataConnectionAction extends AbstractAction {

		public ConfigureDataConnectionAction() {
			super("Configure");
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/options.png"));
			putValue(Action.SHORT_DESCRIPTION,
					messages.get("JdbcDataSource.Dialog.Basic.ConfigureWizardConnection"));
			setEnabled(false);
		}

		/**
		 * Opens the container's editor for the selected connection, then reloads the three text
		 * fields from it. If no connection is resolved, the resulting NullPointerException becomes
		 * an info message.
		 */
		public void actionPerformed(ActionEvent arg0) {
			try {
				dbConnContainer.configureDatabaseConnection(databaseConnection);
				driverTextField.setText(databaseConnection.getDriver());
				connStrTextField.setText(databaseConnection.getConnectionString());
				passField.setText(databaseConnection.getPassword());
			} catch (NullPointerException ex) {
				UISupport.showInfoMessage(messages
						.get("JdbcDataSource.Dialog.Basic.CantGetConnectionProperty"));
			}
		}
	}

	/**
	 * Only the removal of the connection currently in use triggers a refresh. Additions and
	 * updates are picked up by the refresh that runs when the popup opens.
	 */
	private final class InternalDBConnectionContainerListener implements DBConnectionContainerListener {

		public void databaseConnectionUpdated(DatabaseConnection con) {
		}

		public void databaseConnectionRemoved(DatabaseConnection con) {
			if (con == databaseConnection) {
				refreshConnectionCombo();
			}
		}

		public void databaseConnectionAdded(DatabaseConnection con) {
		}
	}

}
