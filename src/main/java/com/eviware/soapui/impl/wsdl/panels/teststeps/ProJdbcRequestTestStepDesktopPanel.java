/*
 * Swing editor panel for a JDBC request test step that lets the user pick a named database
 * connection from a combo box, or fill in driver, connection string and password by hand. The
 * combo box lists connections from a container chosen by getConnectionContainer, and its item
 * listener loads the chosen connection's fields, writes its environment-free name into the step
 * and enables or disables the manual fields. Document and checkbox listeners copy edits straight
 * into the step and recompute which query wizard button shows. The wizard actions build a
 * DBConnectionAndQueryWizard from either the named connection or the manual fields, then copy the
 * query and prepared properties back. Listeners registered on the connection container and the
 * project are removed in onClose.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.support.connections.DBConnectionContainerListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBConnectionAndQueryWizard;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;

/**
 * Extends the plain JDBC step panel with named connections, environment awareness and
 * wizard-driven query building; it relies on inherited widgets such as driverTextField,
 * connStrTextField, passField and configForm.
 */
public class ProJdbcRequestTestStepDesktopPanel extends JdbcRequestTestStepDesktopPanel {
    private JButton buildQueryButton;
    private JButton createQueryButton;
    private JButton configureConnectionButton;

    /**
     * Holds the wizard only while a wizard method runs; each wizard method releases it and sets it
     * back to null when done.
     */
    private DBConnectionAndQueryWizard queryWizard;
    private DatabaseConnectionWizard connectionWizard;
    /**
     * Re-fetched by refreshConnectionList, so after an environment switch it can point to a
     * different container than the one the listener was added to.
     */
    private DefaultDatabaseConnectionContainer connectionContainer;
    private JComboBox connectionComboBox;
    /**
     * Environment-qualified name as shown in the combo box; the step itself stores the name with
     * the environment removed.
     */
    private String dbConnectionName;
    private DatabaseConnection selectedConnection;

    /**
     * True while a named connection is selected; it picks which credentials the test and wizard
     * actions use.
     */
    private boolean hasConnection;
    /**
     * Set only while refreshConnectionList rebuilds the combo box, so that the item events from
     * removeAllItems and addItem are ignored by the selection listener.
     */
    private boolean updatingConnections;
    /**
     * Remembers whether the manual driver, connection string and password fields should be
     * editable, so setEnabled(true) can restore that instead of enabling them all.
     */
    private boolean connectionFieldsEnabled;
    /**
     * Becomes true only at the end of the constructor, which keeps the item listener from offering
     * a query rebuild for a selection made while the panel is built.
     */
    private boolean initialized;

    private InternalDBConnectionContainerListener connectionContainerListener;
    private ProjectListener projectListener;

    private final static MessageSupport messages = MessageSupport.getMessages(ProJdbcRequestTestStepDesktopPanel.class);

    /**
     * initConfig runs after the superclass constructor, so dbConnectionName is taken from the step
     * once the base panel exists.
     */
    public ProJdbcRequestTestStepDesktopPanel(ProJdbcRequestTestStep jdbcRequestTestStep) {
        super(jdbcRequestTestStep);
        initConfig();
        initialized = true;

    }
    @Override
    protected void initConfig() {
        // Combines the step's stored connection name with the active environment name, so the
        // value matches the entries that the combo box shows for that environment.
        dbConnectionName = DefaultDatabaseConnectionContainer.createEnvironmentDatabaseName(((ProJdbcRequestTestStep) getModelItem()).getDbConnectionName(), ((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).getActiveEnvironmentName());
    }

    @Override
    protected JComponent buildRequestConfigPanel() {
        // The titled config panel is new on every call, but the inner panel and its connection
        // form are built only the first time, which keeps the listeners from being registered
        // twice.
        configPanel = (JPanel) UISupport.addTitledBorder(new JPanel(new BorderLayout()), "Configuration");
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            configForm = new SimpleForm();
            buildConnectionForm();
            configForm.getPanel().setPreferredSize(new Dimension(300, 300));

            panel.add(configForm.getPanel());

        }
        configPanel.add(panel, BorderLayout.CENTER);

        propertiesTableComponent = buildProperties();
        // Properties table goes above the configuration form, with the divider 120 pixels down.
        JSplitPane pane = UISupport.createVerticalSplit(propertiesTableComponent, configPanel);
        pane.setDividerLocation(120);
        pane.setPreferredSize(new Dimension(330, 600));
        return new JScrollPane(pane);
    }

    /**
     * Builds the combo box, buttons and listeners, then selects the initial connection and sets
     * every control's enabled state to match it. The shared listeners read these fields, so the
     * order of steps matters.
     */
    private void buildConnectionForm() {
        connectionContainer = getConnectionContainer();

        // Only connections of the active environment are offered.
        String[] databaseConnectionsNames = connectionContainer.getDatabaseConnectionsNames(((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).getActiveEnvironment());
        connectionComboBox = configForm.appendComboBox("Connection", databaseConnectionsNames, "DB Connection to use");
        configureConnectionButton = new JButton();
        configureConnectionButton.setAction(new ConfigureDataConnectionAction());
        configForm.addLeftComponent(configureConnectionButton);
        configureConnectionButton.setVisible(true);
        configForm.appendSeparator();
        connectionContainerListener = new InternalDBConnectionContainerListener();
        connectionContainer.addDataConnectionContainerListener(connectionContainerListener);
        // May be null when no connection carries this name; loadConnectionFields and the listener
        // below both allow for that.
        selectedConnection = connectionContainer.getDatabaseConnectionByName(dbConnectionName);
        // On an environment switch the list is rebuilt and re-qualified for the new environment.
        // Then the matching connection is looked up again and its fields are reloaded into the
        // form.
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment env) {
                refreshConnectionList();
                dbConnectionName = (String) connectionComboBox.getSelectedItem();
                selectedConnection = connectionContainer.getDatabaseConnectionByName(dbConnectionName);
                loadConnectionFields();
                // With no project the Configure button stays enabled. It is disabled for "<None>"
                // or in environment mode, and enabled otherwise.
                if (env.getProject() == null)
                    configureConnectionButton.setEnabled(true);
                else if ("<None>".equals(dbConnectionName) || ((WsdlProjectPro) env.getProject()).isEnvironmentMode())
                    configureConnectionButton.setEnabled(false);
                else
                    configureConnectionButton.setEnabled(true);
            }
        };
        ModelSupport.getModelItemProject(getModelItem()).addProjectListener(projectListener);
        connectionComboBox.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuCanceled(PopupMenuEvent arg0) {


            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
            }

            // The list is rebuilt each time the drop-down opens, so connections added elsewhere
            // show up without reopening the panel.
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
                refreshConnectionList();

            }

        });
        connectionComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                // Swing fires a DESELECTED event for the old item and a SELECTED event for the new
                // one; only the second is handled, and rebuilds from refreshConnectionList are
                // skipped.
                if (updatingConnections || itemEvent.getStateChange() == ItemEvent.DESELECTED)
                    return;


                dbConnectionName = configForm.getComponentValue("Connection");
                // "<Create New>" opens connection creation later, after the current event has
                // finished; createConnection then selects either the new name or "<None>".
                if ("<Create New>".equals(dbConnectionName)) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {

                            createConnection();
                        }
                    });
                }
                else if (!"<None>".equals(dbConnectionName)) {
                    // A name that doesn't resolve leaves hasConnection and the step's stored name
                    // as they were.
                    selectedConnection = connectionContainer.getDatabaseConnectionByName(dbConnectionName);

                    if (selectedConnection != null) {
                        loadConnectionFields();
                        hasConnection = true;
                        // The step stores the name without its environment part, so the same step
                        // can resolve a matching connection in another environment.
                        updateStepConnectionName(DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName(dbConnectionName));
                        // The build-query prompt is deferred with invokeLater, and it only appears
                        // for selections made after construction.
                        if (initialized) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {

                                    promptBuildQuery();
                                }
                            });
                        }

                    }
                } else {
                    hasConnection = false;
                    updateStepConnectionName(null);
                }

                // Manual fields are editable only when no named connection is selected, so the two
                // ways of setting credentials never apply together.
                connectionFieldsEnabled = !hasConnection;
                driverTextField.setEnabled(connectionFieldsEnabled);
                connStrTextField.setEnabled(connectionFieldsEnabled);
                passField.setEnabled(connectionFieldsEnabled);

                if (enableTestConnection())
                    testConnectionButton.setEnabled(true);
                else
                    testConnectionButton.setEnabled(false);
                updateQueryButtons();

                // Configure is offered only for a named connection outside environment mode.
                configureConnectionButton.setEnabled(hasConnection && !((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).isEnvironmentMode());
                reconfigureConnPropertiesButton.setEnabled(!hasConnection);
            }
        });
        // The inherited form is created here, after the connection row, so the driver, connection
        // string and password fields appear below the combo box.
        createSimpleJdbcConfigForm();

        passField.setVisible(true);
        reconfigureConnPropertiesButton.setAction(new ConfigureConnectionPropertiesAction());
        reconfigureConnPropertiesButton.setVisible(true);
        // This value is replaced near the end of this method by !hasConnection.
        reconfigureConnPropertiesButton.setEnabled(super.enableTestConnection());
        testConnectionButton.setAction(new TestProConnectionAction());

        // Swaps in this class's listeners, which also refresh the query buttons on every change.
        addStoreProcedureChangeListener();
        addDriverDocumentListener();
        addConnStrDocumentListener();
        addResultColumnsNamesToUpperCaseChangeListener();

        configForm.addSpace(5);
        configForm.setDefaultTextFieldColumns(50);
        if (enableTestConnection())
            testConnectionButton.setEnabled(true);
        else
            testConnectionButton.setEnabled(false);


        // Both buttons are added; updateQueryButtons shows one and hides the other and sets its
        // action.
        createQueryButton = configForm.appendButton("Create Query",  "Configure connection and create query using a wizard");
        buildQueryButton = configForm.appendButton("Build Query",  "Build Query");

        // setSelectedItem also fires the item listener, but hasConnection and the enabled states
        // are set again directly here. This keeps them right even when the name isn't in the list
        // and no event fires.
        if (!StringUtils.isNullOrEmpty(dbConnectionName)) {
            connectionComboBox.setSelectedItem(dbConnectionName);
            hasConnection = true;
        } else {

            connectionComboBox.setSelectedItem("<None>");
            hasConnection = false;
        }
        updateQueryButtons();
        connectionFieldsEnabled = !hasConnection;
        driverTextField.setEnabled(connectionFieldsEnabled);
        connStrTextField.setEnabled(connectionFieldsEnabled);
        passField.setEnabled(connectionFieldsEnabled);

        configureConnectionButton.setEnabled(hasConnection && !((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).isEnvironmentMode());
        reconfigureConnPropertiesButton.setEnabled(!hasConnection);

    }

    @Override
    public boolean onClose(boolean canCancel) {
        // Both listeners are removed before closing, so a closed panel doesn't react to later
        // connection or environment changes.
        connectionContainer.removeDataConnectionContainerListener(connectionContainerListener);
        ModelSupport.getModelItemProject(getModelItem()).removeProjectListener(projectListener);

        return super.onClose(canCancel);
    }



    @Override
    protected void addStoreProcedureChangeListener() {
        // Replaces the base listener. The step's stored-procedure flag changes at once, and the
        // reset question is asked later on the event thread.
        isStoredProcedureCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                jdbcRequestTestStep.setStoredProcedure(((JCheckBox) itemEvent.getSource()).isSelected());
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Confirming clears the query text and removes all properties from the
                        // step that backs the property table, since a query and a stored procedure
                        // call take different parameters.
                        if (UISupport.confirm(messages.get("ProJdbcRequestTestStepDesktopPanel.ResetQueryAndPropertiesDialog.Question"), messages.get("ProJdbcRequestTestStepDesktopPanel.ResetQueryAndPropertiesDialog.Title"))) {
                            queryArea.setText("");
                            ((JdbcRequestTestStep) getPropertyHolderTable().getHolder()).removeAllProperties();
                        }
                    }
                });

                // Runs at once, before the deferred dialog, so the button switches between Create
                // Query and Build Query as soon as the checkbox changes.
                updateQueryButtons();
            }
        });
    }

    @Override
    protected void addDriverDocumentListener() {
        // Each edit to the driver field goes straight into the step, then the test, submit and
        // query buttons are recomputed from the new value.
        driverTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                jdbcRequestTestStep.setDriver(configForm.getComponentValue("Driver"));
                testConnectionButton.setEnabled(enableTestConnection());
                submitButton.setEnabled(enableSubmit());
                updateQueryButtons();
            }
        });
    }

    @Override
    protected void addConnStrDocumentListener() {
        // Same flow as the driver listener, for the connection string.
        connStrTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                jdbcRequestTestStep.setConnectionString(configForm.getComponentValue("Connection String"));
                testConnectionButton.setEnabled(enableTestConnection());
                submitButton.setEnabled(enableSubmit());
                updateQueryButtons();
            }
        });
    }

    @Override
    protected void addPasswordDocumentListener() {
        // Same flow again for the password field.
        passField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                jdbcRequestTestStep.setPassword(configForm.getComponentValue("Password"));
                testConnectionButton.setEnabled(enableTestConnection());
                submitButton.setEnabled(enableSubmit());
                updateQueryButtons();
            }
        });
    }

    /**
     * Picks which query button shows and which wizard it runs. A stored procedure always gets
     * Create Query with the connection-and-query wizard. Otherwise Build Query opens the builder
     * when a named connection is chosen or the manual credentials are complete, and the full
     * configuration wizard when they are not.
     */
    private void updateQueryButtons() {

        // Any value other than "<None>" counts as a named connection here, including a null name.
        if (!"<None>".equals(dbConnectionName)) {
            if (jdbcRequestTestStep.isStoredProcedure()) {
                buildQueryButton.setVisible(false);
                createQueryButton.setVisible(true);
                createQueryButton.setAction(new ConnectionAndQueryWizardAction());
            } else {
                createQueryButton.setVisible(false);
                buildQueryButton.setVisible(true);
                buildQueryButton.setAction(new BuildQueryWizardAction());
            }

        }
        else if (!StringUtils.isNullOrEmpty(jdbcRequestTestStep.getDriver()) && !StringUtils.isNullOrEmpty(jdbcRequestTestStep.getConnectionString())
                && (!JdbcRequestTestStep.isNeededPassword(jdbcRequestTestStep.getConnectionString()) ||
                !StringUtils.isNullOrEmpty(jdbcRequestTestStep.getPassword()))) {
            if (jdbcRequestTestStep.isStoredProcedure()) {
                buildQueryButton.setVisible(false);
                createQueryButton.setVisible(true);
                createQueryButton.setAction(new ConnectionAndQueryWizardAction());
            } else {
                createQueryButton.setVisible(false);
                buildQueryButton.setVisible(true);
                buildQueryButton.setAction(new BuildQueryWizardAction());
            }
        }
        else {
            if (jdbcRequestTestStep.isStoredProcedure()) {
                buildQueryButton.setVisible(false);
                createQueryButton.setVisible(true);
                createQueryButton.setAction(new ConnectionAndQueryWizardAction());
            } else {
                createQueryButton.setVisible(false);
                buildQueryButton.setVisible(true);
                // Incomplete manual credentials send Build Query to the wizard that also asks for
                // driver and connection string.
                buildQueryButton.setAction(new DriverConnStringAndQueryWizardAction());
            }

        }


    }

    @Override
    protected boolean enableTestConnection() {
        if (super.enableTestConnection() || !StringUtils.isNullOrEmpty(dbConnectionName))
            return true;
        return false;
    }

    @Override
    protected boolean enableSubmit() {
        if (super.enableSubmit() || (!StringUtils.isNullOrEmpty(dbConnectionName) && !StringUtils.isNullOrEmpty(jdbcRequestTestStep.getQuery())))
            return true;
        return false;
    }

    /**
     * Tests either the selected named connection or the step's own driver, connection string and
     * password, depending on hasConnection.
     */
    public class TestProConnectionAction extends TestConnectionAction {
        public TestProConnectionAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/start.png"));
            putValue(SHORT_DESCRIPTION, "Test the current Connection");
            this.setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // The context is built on this step, so property expansions in the credentials
                // resolve against it.
                DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext(getModelItem());

                if (hasConnection) {
                    JdbcUtils.initConnection(context, selectedConnection.getDriver(), selectedConnection.getConnectionString(), selectedConnection.getPassword());
                    UISupport.showInfoMessage("The Connection Successfully Tested");
                } else {
                    JdbcUtils.initConnection(context, jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(),
                            jdbcRequestTestStep.getPassword());
                    UISupport.showInfoMessage("The Connection Successfully Tested");
                }
            } catch (Exception ex) {
                // Any failure, including a missing driver or a bad connection string, is shown as
                // an error message and not thrown further.
                UISupport.showErrorMessage(ex.toString());
            }

        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        connectionComboBox.setEnabled(enabled);

        if (enabled) {
            driverTextField.setEnabled(connectionFieldsEnabled);
            connStrTextField.setEnabled(connectionFieldsEnabled);
            passField.setEnabled(connectionFieldsEnabled);
        } else {
            driverTextField.setEnabled(enabled);
            connStrTextField.setEnabled(enabled);
            passField.setEnabled(enabled);
        }
        buildQueryButton.setEnabled(enabled);
        createQueryButton.setEnabled(enabled);

    }

    /**
     * Asks the container to create a connection. A null result is treated as no connection and
     * puts the combo box back on "<None>".
     */
    private void createConnection() {
        selectedConnection = connectionContainer.createNewConnection();
        if (selectedConnection != null) {
            // The new name is added and selected, which fires the item listener again for that
            // name.
            connectionComboBox.addItem(selectedConnection.getName());
            connectionComboBox.setSelectedItem(selectedConnection.getName());
            dbConnectionName = selectedConnection.getName();
            driverTextField.setText(selectedConnection.getDriver());
            connStrTextField.setText(selectedConnection.getConnectionString());
            passField.setText(selectedConnection.getPassword());
            hasConnection = true;
            // The name stored here is the container's name as returned, not passed through
            // removeEnvironmentFromDatabaseName as in the item listener.
            updateStepConnectionName(dbConnectionName);

        } else {
            hasConnection = false;
            updateStepConnectionName(null);
            connectionComboBox.setSelectedItem("<None>");
        }

    }

    /**
     * After a connection change, asks the user whether to rebuild the query. Stored procedures go
     * to the connection-and-query wizard and other queries to the builder, both with dontTest set
     * to true.
     */
    private void promptBuildQuery() {
        if (UISupport.confirm("Connection has changed, build Query?", "New Connection")) {
            if (jdbcRequestTestStep.isStoredProcedure())
                runQueryWizard(true);
            else
                doQueryBuilder(true);
        }

    }

    /**
     * Button action that edits the selected named connection in the container, then offers to
     * rebuild the query.
     */
    private class ConfigureDataConnectionAction extends AbstractAction {
        public ConfigureDataConnectionAction() {
            super("Configure");
            putValue(SMALL_ICON, UISupport.createImageIcon("/options.png"));
            putValue(SHORT_DESCRIPTION, "Configures the selected Data Connection using a wizard");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            connectionContainer.configureDatabaseConnection(selectedConnection);
            promptBuildQuery();
        }
    }

    /**
     * Button action for the manual credentials: it opens a wizard seeded with the step's current
     * driver, connection string and password.
     */
    private class ConfigureConnectionPropertiesAction extends AbstractAction {
        public ConfigureConnectionPropertiesAction() {
            super("Configure");
            putValue(SMALL_ICON, UISupport.createImageIcon("/options.png"));
            putValue(SHORT_DESCRIPTION, "Configure Database Connection Properties");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            connectionWizard = new DatabaseConnectionWizard(jdbcRequestTestStep.getModelItem(), jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(), jdbcRequestTestStep.getPassword());
            connectionWizard.configure();

            // Setting the text fields fires their document listeners, which store the wizard's
            // values in the step.
            driverTextField.setText(connectionWizard.getDriver());
            connStrTextField.setText(connectionWizard.getConnectionString());
            passField.setText(connectionWizard.getPassword());
            promptBuildQuery();
        }
    }

    /**
     * Action for Build Query when a named connection or complete manual credentials exist.
     */
    public class BuildQueryWizardAction extends AbstractAction {
        public BuildQueryWizardAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/options.png"));
            putValue(SHORT_DESCRIPTION, "Build query");
        }

        public void actionPerformed(ActionEvent e) {
            doQueryBuilder(false);
        }
    }

    ;

    /**
     * Opens the query builder and copies its query and prepared properties into the panel. These
     * are copied whatever the result of configureBuilderQuery. With a named connection the wizard
     * gets the container and connection name; otherwise it gets the step's raw credentials.
     */
    public void doQueryBuilder(boolean dontTest) {

        if (hasConnection) {

            // The current query text and the property table as a map seed the wizard, so editing
            // starts from what is already on the panel.
            queryWizard = new DBConnectionAndQueryWizard(getConnectionContainer(), "DataSource Select query", jdbcRequestTestStep, getJdbcRequestTestStep().getModelItem(), dbConnectionName, jdbcRequestTestStep.isStoredProcedure(),
                    queryArea.getText(), dontTest, convertPropertiesHolderToMap(propertyHolderTable), true);
        } else {

            queryWizard = new DBConnectionAndQueryWizard("DataSource Select query", jdbcRequestTestStep, getJdbcRequestTestStep().getModelItem(), jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(),
                    jdbcRequestTestStep.getPassword(), jdbcRequestTestStep.isStoredProcedure(), queryArea.getText(), dontTest, convertPropertiesHolderToMap(propertyHolderTable),
                    true);

        }
        queryWizard.configureBuilderQuery();
        setQuery(queryWizard.getQuery());
        setPropertyHolderTable(queryWizard.getPreparedProperties());

        // Releasing and clearing the field leaves no wizard behind once this method returns.
        queryWizard.release();
        queryWizard = null;
    }

    /**
     * Action for Create Query, used whenever the step is a stored procedure.
     */
    public class ConnectionAndQueryWizardAction extends AbstractAction {
        public ConnectionAndQueryWizardAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/options.png"));
            putValue(SHORT_DESCRIPTION, "Use Plain Query Wizard");
        }

        public void actionPerformed(ActionEvent e) {
            runQueryWizard(false);
        }
    }

    /**
     * Action for Build Query when manual credentials are incomplete; the wizard collects driver,
     * connection string, password and query together.
     */
    public class DriverConnStringAndQueryWizardAction extends AbstractAction {
        public DriverConnStringAndQueryWizardAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/options.png"));
            putValue(SHORT_DESCRIPTION, "Use a configuration wizard");
        }

        public void actionPerformed(ActionEvent e) {
            queryWizard = new DBConnectionAndQueryWizard("DataSource Select query", null, jdbcRequestTestStep.getModelItem(), jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(),
                    jdbcRequestTestStep.getPassword(), jdbcRequestTestStep.isStoredProcedure(), queryArea.getText(), false, convertPropertiesHolderToMap(propertyHolderTable),
                    true);

            // Credentials and query are copied only when the wizard reports success. Each value
            // goes into the step and into its text field.
            if (queryWizard.configureDrvConStrAndQuery()) {
                jdbcRequestTestStep.setDriver(queryWizard.getDriver());
                driverTextField.setText(queryWizard.getDriver());
                jdbcRequestTestStep.setConnectionString(queryWizard.getConnectionString());
                connStrTextField.setText(queryWizard.getConnectionString());
                jdbcRequestTestStep.setPassword(queryWizard.getPassword());
                passField.setText(queryWizard.getPassword());
                setQuery(queryWizard.getQuery());
            }
            // Runs even when the wizard fails. If the flag changes, the checkbox listener fires
            // and offers to reset the query.
            isStoredProcedureCheckBox.setSelected(queryWizard.isStoredProcedure());

            queryWizard.release();
            queryWizard = null;
        }
    }


    /**
     * Runs the connection and query wizard and applies its results to the step.
     */
    private void runQueryWizard(boolean dontTest) {

        // A named connection uses configureConnectionAndQuery. On success the list is rebuilt and
        // the connection picked in the wizard is selected, which runs the item listener for it.
        if (hasConnection) {

            queryWizard = new DBConnectionAndQueryWizard(getConnectionContainer(), "DataSource Select query", null, getJdbcRequestTestStep().getModelItem(), dbConnectionName, jdbcRequestTestStep.isStoredProcedure(),
                    queryArea.getText(), dontTest, convertPropertiesHolderToMap(propertyHolderTable), true);

            if (queryWizard.configureConnectionAndQuery()) {
                refreshConnectionList();
                connectionComboBox.setSelectedItem(queryWizard.getSelectedDbConnName());
            }

        } else {

            // Without a named connection the wizard edits the raw credentials, and they are copied
            // back only when it reports success.
            queryWizard = new DBConnectionAndQueryWizard("DataSource Select query", null, getJdbcRequestTestStep().getModelItem(), jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(),
                    jdbcRequestTestStep.getPassword(), jdbcRequestTestStep.isStoredProcedure(), queryArea.getText(), dontTest, convertPropertiesHolderToMap(propertyHolderTable),
                    true);

            if (queryWizard.configureDrvConStrAndQuery()) {
                jdbcRequestTestStep.setDriver(queryWizard.getDriver());

                driverTextField.setText(queryWizard.getDriver());

                jdbcRequestTestStep.setConnectionString(queryWizard.getConnectionString());

                connStrTextField.setText(queryWizard.getConnectionString());

                jdbcRequestTestStep.setPassword(queryWizard.getPassword());
                passField.setText(queryWizard.getPassword());

            }

        }

        // Properties, query and stored-procedure flag are applied even when the wizard reports no
        // success.
        setPropertyHolderTable(queryWizard.getPreparedProperties());
        setQuery(queryWizard.getQuery());
        isStoredProcedureCheckBox.setSelected(queryWizard.isStoredProcedure());
        queryWizard.release();
        queryWizard = null;
    }

    /**
     * Copies the selected connection's driver, connection string and password into the manual
     * fields. With no selected connection the fields keep their values.
     */
    private void loadConnectionFields() {
        if (selectedConnection != null) {
            String driver = selectedConnection.getDriver();
            String connectionString = selectedConnection.getConnectionString();
            String password = selectedConnection.getPassword();

            driverTextField.setText(driver);
            connStrTextField.setText(connectionString);
            passField.setText(password);
        }
    }

    /**
     * Reads the property table row by row: column 0 is the key and column 1 the value. An empty
     * table gives an empty map.
     */
    public StringToStringMap convertPropertiesHolderToMap(PropertyHolderTable propertyHolderTable) {

        StringToStringMap map = new StringToStringMap();

        for (int i = 0; i < propertyHolderTable.getPropertiesTable().getRowCount(); i++) {
            map.put((String) propertyHolderTable.getPropertiesTable().getValueAt(i, 0), (String) propertyHolderTable.getPropertiesTable().getValueAt(i, 1));
        }

        return map;

    }

    /**
     * Reacts to container events only for the connection currently selected, compared by
     * reference, so an equal but different object is ignored.
     */
    private final class InternalDBConnectionContainerListener implements DBConnectionContainerListener {
        public void databaseConnectionUpdated(DatabaseConnection expanded) {
            // An updated connection reloads its values into the form.
            if (expanded == selectedConnection) {
                loadConnectionFields();
            }

        }

        /**
         * Removing the selected connection rebuilds the list, so the stale entry disappears from
         * the combo box.
         */
        public void databaseConnectionRemoved(DatabaseConnection expanded) {
            if (expanded == selectedConnection) {
                refreshConnectionList();
            }
        }

        @Override
        public void databaseConnectionAdded(DatabaseConnection arg0) {

        }
    }

    /**
     * Rebuilds the combo box for the active environment and keeps the same base connection
     * selected. For example, a selection qualified for environment A is stripped to its base name
     * and then qualified again with the active environment's name.
     */
    private void refreshConnectionList() {

        updatingConnections = true;

        // Looked up again because the environment or environment mode may have changed since the
        // last call.
        connectionContainer = getConnectionContainer();

        String[] databaseConnectionsNames = connectionContainer.getDatabaseConnectionsNames(((WsdlProject) ModelSupport.getModelItemProject(getModelItem())).getActiveEnvironment());
        String envlessName = DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName((String) connectionComboBox.getSelectedItem());
        connectionComboBox.removeAllItems();
        for (String connectionName : databaseConnectionsNames) {
            connectionComboBox.addItem(connectionName);
        }
        // With an empty base name, as in a combo box with no selection, no item is selected after
        // the rebuild.
        if (!StringUtils.isNullOrEmpty(envlessName))
            connectionComboBox.setSelectedItem(DefaultDatabaseConnectionContainer.createEnvironmentDatabaseName(envlessName, ((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).getActiveEnvironmentName()));
        // Cleared only after the new selection is made, so none of the rebuild's item events reach
        // the selection logic.
        updatingConnections = false;

    }

    /**
     * Writes the connection name into the step model; null means no named connection.
     */
    private void updateStepConnectionName(String name) {
        ((ProJdbcRequestTestStep) getModelItem()).setDbConnectionName(name);
    }

    /**
     * In environment mode connections come from the active environment's container; otherwise they
     * come from the project's own container.
     */
    private DefaultDatabaseConnectionContainer getConnectionContainer() {
        DefaultDatabaseConnectionContainer connectionContainer;
        WsdlProjectPro modelItemProject = (WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem());
        if (modelItemProject.isEnvironmentMode()) {
            Environment environment = ((WsdlProjectPro) modelItemProject).getActiveEnvironment();
            connectionContainer = ((EnvironmentImpl) environment).getDatabaseConnectionContainer();
        } else {
            connectionContainer = ((WsdlProjectPro) modelItemProject).getDatabaseConnectionContainer();
        }
        return connectionContainer;
    }

}
