/*
 * Sends each row of data sink values to a database through a prepared SQL statement or a stored
 * procedure call. The connection name, query text and stored-procedure flag are kept in the
 * config, and a lazily built form offers a connection combo, a test button, an SQL editor, a check
 * box and a wizard. prepare looks up the named connection, opens it, expands properties in the
 * query once and prepares the statement. save binds every step property by position and executes
 * the statement, and finish closes the statement and the connection.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBConnectionAndQueryWizard;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SoapUIException;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class JDBCConnectionDataSink extends AbstractDatabaseDataSink {
    private static final String SQL_UPDATE_KEY = "SQL Update";
    private static final String STORED_PROCEDURE_KEY = "Stored Procedure";
    private static final String QUERY_PROPERTY = "query";
    private static final String STORED_PROCEDURE_PROPERTY = "stored-procedure";
    public static final String TYPE = "Data Connection";
    private JPanel panel;
    private String query;
    private Connection connection;
    private RSyntaxTextArea sqlEditor;
    private PreparedStatement statement;
    private boolean storedProcedure;
    private JButton wizardButton;

    public JDBCConnectionDataSink() {
        super(TYPE, "Processes properties with a JDBC statement");
    }

    @Override
    public void finish(TestCaseRunner runner, TestCaseRunContext context) {
        // Each close has its own try, so a failing statement close does not skip the connection
        // close. Both fields are nulled so the next prepare starts fresh, and the base class
        // finish runs last.
        if (connection != null) {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                SoapUI.logError(e);
            }
            try {
                connection.close();
            } catch (SQLException e) {
                SoapUI.logError(e);
            }
            statement = null;
            connection = null;
        }
        super.finish(runner, context);
    }



    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            form = new SimpleForm();
            form.addSpace(5);
            form.setDefaultTextFieldColumns(50);
            addConnectionCombo();

            testConnectionButton = form.appendButton("TestConnection", "Test selected database connection");
            testConnectionButton.setAction(new TestConnectionAction());
            // The button's enabled state is taken once, when the form is built.
            testConnectionButton.setEnabled(canTestConnection());

            sqlEditor = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
            PropertyExpansionPopupListener.enable(sqlEditor, getDataSinkStep());
            // The text is set before the document listener is added, so filling the editor does
            // not save the config.
            sqlEditor.setText(query);

            JScrollPane scrollPane = new JScrollPane(sqlEditor);
            scrollPane.setPreferredSize(new Dimension(400, 150));
            form.append(SQL_UPDATE_KEY, scrollPane);

            sqlEditor.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    query = sqlEditor.getText();
                    saveConfig();
                }
            });

            // A ChangeListener on a check box fires on every button model change, such as press or
            // rollover, not only on selection, so saveConfig can run several times per click.
            storedProcedureCheckBox = form.appendCheckBox(STORED_PROCEDURE_KEY, "Select if this is a stored procedure", storedProcedure);
            storedProcedureCheckBox.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent changeEvent) {
                    storedProcedure = ((JCheckBox) changeEvent.getSource()).isSelected();
                    saveConfig();
                }
            });
            wizardButton = form.appendButton("Use a wizard", "Configure connection and create query using a wizard");
            wizardButton.setAction(new ConnectionAndQueryWizardAction());

            panel.add(new JScrollPane(form.getPanel()));
        }
        return panel;
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        // The literal "Connection" key must stay the same in load and save.
        dbConnectionName = reader.readString("Connection", "");
        query = reader.readString(QUERY_PROPERTY, "");
        storedProcedure = reader.readBoolean(STORED_PROCEDURE_PROPERTY, false);
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("Connection", dbConnectionName);
        builder.add(QUERY_PROPERTY, query);
        builder.add(STORED_PROCEDURE_PROPERTY, storedProcedure);
    }

    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> results = new ArrayList<PropertyExpansion>();
        results.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "dbConnectionName"));
        results.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, QUERY_PROPERTY));
        return results.toArray(new PropertyExpansion[results.size()]);
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        // With the form open the text goes through the SQL editor, whose document listener stores
        // it and saves the config.
        if (form != null) {
            form.setComponentValue(SQL_UPDATE_KEY, query);
        } else {
            this.query = query;
            saveConfig();
        }
    }

    public void prepare(TestCaseRunner runner, TestCaseRunContext context) throws Exception {
        dbConnContainer = getDatabaseConnectionContainer();
        databaseConnection = dbConnContainer.getDatabaseConnectionByName(
                DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName(dbConnectionName));

        // A missing connection shows an error dialog and throws, which stops the run before any
        // row is written.
        if (databaseConnection == null) {
            UISupport.showErrorMessage("No connection ! ");
            throw new SoapUIException("No connection ! ");
        }
        connection = JdbcUtils.initConnection(context, databaseConnection.getDriver(), databaseConnection.getConnectionString(),
                databaseConnection.getPassword());
        // The query text is expanded only once, at prepare; the per-row values reach the database
        // as statement parameters, not as text spliced into the SQL.
        String query = PropertyExpander.expandProperties(context, this.query);
        // The stored-procedure flag chooses prepareCall over prepareStatement.
        statement = storedProcedure ? connection.prepareCall(query) : connection.prepareStatement(query);
    }

    public boolean save(TestCaseRunner runner, TestCaseRunContext context, StringToStringMap properties) throws Exception {
        // Clearing first drops the previous row's bindings. JDBC parameters start at 1, so the
        // property at index c goes to placeholder c + 1; with properties [name, age], name fills
        // the first ? and age the second. All values are bound as strings, and the SQL needs one
        // placeholder per step property.
        statement.clearParameters();
        String[] propertyNames = getDataSinkStep().getPropertyNames();
        for (int c = 0; c < propertyNames.length; c++) {
            statement.setString(c + 1, properties.get(propertyNames[c]));
        }
        statement.execute();
        return true;
    }

    @Override
    protected void populateTextFieldsForConnection() {

    }

    @Override
    protected void makeQueryWizard() {
        // The wizard is seeded with the current connection name, stored-procedure flag and editor
        // text. sqlEditor must already exist, so this runs only once the form is built.
        DefaultDatabaseConnectionContainer databaseConnectionContainer = getDatabaseConnectionContainer();
        dbConnAndQueryWizard = new DBConnectionAndQueryWizard(databaseConnectionContainer,
                "DataSink Insert query", getDataSinkStep(), getDataSinkStep().getModelItem(), dbConnectionName, storedProcedure, sqlEditor.getText(), false, null, false);
        // On success the chosen connection is added to the combo and selected, and the query goes
        // through setQuery so it lands in the editor.
        if (dbConnAndQueryWizard.configureConnectionAndQuery()) {
            dbConnectionCombo.addItem(dbConnAndQueryWizard.getSelectedDbConnName());
            dbConnectionCombo.setSelectedItem(dbConnAndQueryWizard.getSelectedDbConnName());
            setQuery(dbConnAndQueryWizard.getQuery());
        }
    }

    @Override
    protected void setManualFieldButtonsState() {

    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {

    }

    /**
     * Starts disabled. When run, it opens a connection with the currently selected connection
     * settings in a fresh expansion context and reports success or the error in a dialog.
     */
    public class TestConnectionAction extends AbstractAction {
        public TestConnectionAction() {
            putValue(AbstractAction.SMALL_ICON, UISupport.createImageIcon("/start.png"));
            putValue(AbstractAction.SHORT_DESCRIPTION, "Test the current Connection");

            setEnabled(false);
        }

        public void actionPerformed(ActionEvent arg0) {
            DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext(getDataSinkStep().getModelItem());
            try {

                JdbcUtils.initConnection(context, databaseConnection.getDriver(), databaseConnection.getConnectionString(),
                        databaseConnection.getPassword());
                UISupport.showInfoMessage("The Connection Successfully Tested");
            } catch (SoapUIException e2) {
                UISupport.showErrorMessage(e2.getMessage());
            } catch (SQLException sqlException) {
                UISupport.showErrorMessage("Can't get the Connection for specified properties; " + sqlException.toString());
            }
        }


    }

    /**
     * Delegates to doCreateStoredProcQuery when the wizard button is pressed.
     */
    public class ConnectionAndQueryWizardAction extends AbstractAction {

        public ConnectionAndQueryWizardAction() {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/options.png"));
            putValue(Action.SHORT_DESCRIPTION, "Use a configuration wizard");

        }

        public void actionPerformed(ActionEvent arg0) {
            doCreateStoredProcQuery();
        }

    }

    public void release() {
        super.release();

        // Removes the property expansion popup that getComponent attached to the SQL editor.
        PropertyExpansionPopupListener.disable(sqlEditor);
    }

}
