/*
 * Reads rows from a JDBC statement and turns each row into a map from requested property names to
 * column values. prepare opens the connection, either from a named connection in the container or
 * from the driver, connection string and password fields. load expands the query, binds the
 * container's prepared properties as named parameters and executes it. Each next call returns the
 * following row and steps into later result sets when one runs out, and finish closes the
 * statement, result set and connection. These objects and the last row live in fields between
 * calls, so the calls must run in that order. Test-run and mock-run overloads share the same
 * internal methods.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.NamedParameterStatement;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader.PreparedPropertiesHeadersInspector;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader.PreparedPropertiesHeadersInspectorFactory;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.types.StringToStringMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public abstract class DBDataSource extends AbstractDataSource {

    protected static final String DRIVER_FIELD = "Driver";
    protected static final String CONNSTR_FIELD = "Connection String";
    protected static final String PASS_FIELD = "Password";
    public static final String QUERY_FIELD = "SQL Query";
    protected static final String STOREDPROCEDURE_FIELD = "Stored Procedure";
    protected static final String DATA_CONNECTION_FIELD = "Connection";

    protected static final String QUERY_ELEMENT = "query";
    protected static final String STOREDPROCEDURE_ELEMENT = "stored-procedure";
    protected static final String DRIVER_ELEMENT = "driver";
    protected static final String CONNSTR_ELEMENT = "connstr";
    protected static final String PASS_ELEMENT = "pass";
    protected JPanel panel;
    protected String driver;
    protected String connectionString;
    protected String password;
    protected DatabaseConnection databaseConnection;
    protected String dbConnectionName;
    protected DatabaseConnectionContainer dbConnContainer;
    protected String query;
    protected SimpleForm form;
    protected Connection connection;
    protected RSyntaxTextArea queryArea;
    protected boolean storedProcedure;
    /**
     * Uppercased column names of the current result set, rebuilt by loadColumnNames and used by
     * hasColumn to decide which properties get a value.
     */
    protected Set<String> columnNames = new HashSet<String>();
    protected ResultSet resultSet;
    protected PreparedStatement statement;
    /**
     * Row last read; it is null once advanceResultSet finds no further row, which is how
     * isExhausted detects the end.
     */
    protected StringToStringMap lastResult;
    /**
     * Count of result sets reached: 1 after load when the statement yields one, plus one for each
     * later result set that has a row.
     */
    protected int resultSetCount;
    protected DBConnectionAndQueryWizard dbConnAndQueryWizard;
    private static final Logger log = Logger.getLogger(DBDataSource.class);
    protected JTextField driverTextField;
    protected JTextField connStrTextField;
    protected JPasswordField passField;
    private PreparedPropertiesHeadersInspector preparedPropertiesInspector;
    public static final String TYPE = "DB";

    public DBDataSource() {
        this(TYPE, "Reads properties from a DB ResultSet");
    }

    public DBDataSource(String type, String description) {
        super(type, description);
    }

    @Override
    public void load(TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames) throws Exception {
        // Runner and property names are not used; loading only executes the query.
        internalLoad(context);
    }

    protected void internalLoad(PropertyExpansionContext context) throws SQLException {

        PreparedStatement stmt;

        // Each entry maps a named parameter to a value that is property-expanded before binding.
        StringToStringMap parameterSettings = getDataSourceContainer().getPreparedProperties();

        String sql;
        if (storedProcedure) {
            sql = PropertyExpander.expandProperties(context, query);
            // Wraps the text in JDBC call escape syntax only when it neither starts with "{call "
            // nor ends with "}"; for example getUsers(?) becomes {call getUsers(?)}.
            if (!sql.startsWith("{call ") && !sql.endsWith("}")) {
                sql = "{call " + sql + "}";
            }
        } else {
            sql = PropertyExpander.expandProperties(context, query);
        }
        // Built on connection, which prepare must already have opened.
        NamedParameterStatement namedParameterStatement = new NamedParameterStatement(connection, sql);

        for (String key : parameterSettings.keySet()) {
            namedParameterStatement.setString(key, PropertyExpander.expandProperties(context,
                    parameterSettings.get(key)));
        }


        stmt = namedParameterStatement.getStatement();
        this.statement = stmt;

        // execute, rather than executeQuery, allows statements that return several results or
        // none; getResultSet is null when the first result is not a result set, which leaves
        // resultSetCount at 0.
        this.statement.execute();
        resultSet = this.statement.getResultSet();
        loadColumnNames();
        resultSetCount = resultSet == null ? 0 : 1;
    }


    /**
     * Rebuilds columnNames for the current result set; with no result set the set stays empty.
     */
    private void loadColumnNames() throws SQLException {
        columnNames.clear();
        if (resultSet != null) {
            ResultSetMetaData meta = resultSet.getMetaData();
            // Stored procedure columns are kept as bare uppercased names, with no table prefix.
            if (storedProcedure) {
                for (int c = 0; c < meta.getColumnCount(); c++) {
                    columnNames.add(meta.getColumnName(c + 1).toUpperCase());
                }
            } else {
                for (int c = 0; c < meta.getColumnCount(); c++) {
                    String prefix = "";
                    // Query columns get an uppercased table prefix when the driver reports a
                    // table; for example column id of table users becomes USERS.ID.
                    if (!StringUtils.isNullOrEmpty(meta.getTableName(c + 1))) {
                        prefix += meta.getTableName(c + 1).toUpperCase() + ".";
                    }
                    String fullColumnName = prefix + meta.getColumnName(c + 1).toUpperCase();
                    // When the label differs from the name, as with id AS uid, the uppercased
                    // label alone is used, with no table prefix.
                    if (!meta.getColumnLabel(c + 1).equals(meta.getColumnName(c + 1))) {
                        fullColumnName = meta.getColumnLabel(c + 1).toUpperCase();
                    }
                    columnNames.add(fullColumnName);
                }
            }
            log.info("Got " + columnNames.size() + " columns from resultset");
        }
    }

    @Override
    public boolean isLoaded() {
        // Loaded means a result set is held; internalFinish clears it.
        if (resultSet != null)
            return true;
        else
            return false;
    }

    @Override
    public void prepare(TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames)
            throws SQLException, SoapUIException {
        internalPrepare(context);
    }

    public void internalPrepare(PropertyExpansionContext context) throws SoapUIException, SQLException {
        // Preparing only opens the connection; the query runs later, in load.
        getDatabaseConnection(context);
    }

    @Override
    public boolean isExhausted() {
        // getDatabaseConnection leaves lastResult as an empty map, so a loaded source is not
        // reported exhausted until advanceResultSet has found no more rows.
        if (resultSet != null && lastResult == null)
            return true;
        else
            return false;
    }

    @Override
    public synchronized StringToStringMap next(TestCaseRunner runner, TestCaseRunContext context,
                                               List<String> propertyNames) throws Exception {
        return internalNext(propertyNames);
    }

    /**
     * Returns the next row, or null when none remain. A SQLException while stepping the current
     * result set is logged and treated as the end of that result set, and the method moves on to
     * the next one.
     */
    public StringToStringMap internalNext(List<String> propertyNames) throws SQLException {
        try {
            if (resultSet != null) {
                try {
                    //try to move to the next row
                    if (resultSet.next()) {
                        //read the current row
                        readCurrentRow(propertyNames);
                    } else {
                        //move to the next resultset
                        advanceResultSet(propertyNames);
                    }
                } catch (SQLException e) {
                    SoapUI.log.warn(e);
                    // continue with the next resultset
                    advanceResultSet(propertyNames);
                }
            } else {
                // With no result set after load, any later results are still tried.
                advanceResultSet(propertyNames);
            }
            // A clone is returned because readCurrentRow clears and refills lastResult for each
            // row.
            return lastResult == null ? null : (StringToStringMap) lastResult.clone();
        } catch (Exception e) {
            SoapUI.logError(e);
            // Precise rethrow: only SQLException or unchecked exceptions can reach here, so this
            // fits the throws clause.
            throw e;
        }
    }

    /**
     * Moves through the statement's remaining results until one holds at least one row, then reads
     * that row; result sets with no rows are skipped. If getMoreResults returns false first,
     * lastResult stays null and the source counts as exhausted.
     */
    private void advanceResultSet(List<String> propertyNames) throws SQLException {
        lastResult = null;

        // advance
        while (statement.getMoreResults()) {
            // close current one?
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    // Clearing the field before rethrowing keeps internalFinish from closing it
                    // again.
                    resultSet = null;
                    throw e;
                }
            }

            // attempt to read from next one
            resultSet = statement.getResultSet();
            if (resultSet != null) {
                if (resultSet.next()) {
                    // Column names are reloaded because each result set can have different
                    // columns.
                    loadColumnNames();
                    readCurrentRow(propertyNames);
                    resultSetCount++;
                    break;
                }
            }
        }
    }

    /**
     * Fills lastResult with one entry per requested property, null when no column matches; a null
     * name list gives an empty, non-null map.
     */
    private void readCurrentRow(List<String> propertyNames) throws SQLException {
        if (lastResult == null) {
            lastResult = new StringToStringMap();
        } else {
            lastResult.clear();
        }
        if (propertyNames != null) {
            for (String propertyName : propertyNames) {

                String val = null;
                if (this.hasColumn(propertyName.toUpperCase())) {
                    // Reads by the property name as given; JDBC matches column labels
                    // case-insensitively.
                    val = resultSet.getString(propertyName);
                }
                lastResult.put(propertyName, val);
            }
        }
    }

    /**
     * Substring match against the uppercased names, so a property NAME matches a column
     * USERS.NAME.
     */
    private boolean hasColumn(String propertyName) {
        for (String columnName : columnNames.toArray(new String[columnNames.size()])) {
            if (columnName.contains(propertyName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish(TestCaseRunner runner, TestCaseRunContext context) {
        internalFinish();
        super.finish(runner, context);
    }

    public void internalFinish() {
        // Nothing is released unless prepare opened a connection.
        if (connection != null) {
            //make sure statement, resultset and connection are closed and released
            try {
                if (statement != null)
                    statement.close();
            } catch (SQLException e) {
                SoapUI.logError(e);
            }
            try {
                if (resultSet != null)
                    resultSet.close();
            } catch (SQLException e) {
                SoapUI.logError(e);
            }

            try {
                connection.close();
            } catch (SQLException e) {
                SoapUI.logError(e);
            }
            // Nulling the fields makes isLoaded false and lets a new prepare and load start fresh.
            resultSet = null;
            connection = null;
            statement = null;
        }
    }

    public int getResultSetCount() {
        return resultSetCount;
    }

    public boolean isStoredProcedure() {
        return storedProcedure;
    }

    /**
     * While the editor form exists, the value is only sent to the form field. Without a form, the
     * field is set and saveConfig writes it to the config. The setters below follow the same
     * pattern.
     */
    public void setStoredProcedure(boolean storedProcedure) {
        if (form != null)
            form.setComponentValue(STOREDPROCEDURE_FIELD, Boolean.toString(storedProcedure));
        else {
            this.storedProcedure = storedProcedure;
            saveConfig();
        }

    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        if (form != null)
            form.setComponentValue(QUERY_FIELD, query);
        else {
            this.query = query;
            saveConfig();
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        if (form != null)
            form.setComponentValue(PASS_FIELD, password);
        else {
            this.password = password;
            saveConfig();
        }
    }

    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionString(String connectionString) {
        if (form != null)
            form.setComponentValue(CONNSTR_FIELD, connectionString);
        else {
            this.connectionString = connectionString;
            saveConfig();
        }
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        if (form != null)
            form.setComponentValue(DRIVER_FIELD, driver);
        else {
            this.driver = driver;
            saveConfig();
        }
    }

    public String getDbConnectionName() {
        return dbConnectionName;
    }

    public void setDbConnectionName(String dbConnectionName) {
        if (form != null)
            form.setComponentValue(DATA_CONNECTION_FIELD, dbConnectionName);
        else {
            this.dbConnectionName = dbConnectionName;
            saveConfig();
        }
    }

    protected void getDatabaseConnection(PropertyExpansionContext context) throws SoapUIException, SQLException {
        // A named connection is used unless the name is empty or the placeholder <None>; in those
        // cases the driver, connection string and password fields are used instead.
        if (StringUtils.hasContent(dbConnectionName) && !dbConnectionName.equals("<None>")) {
            // The container's connection container is looked up once and then cached.
            if (dbConnContainer == null) {
                dbConnContainer = getDataSourceContainer().getDatabaseConnectionContainer();
            }

            databaseConnection = dbConnContainer.getDatabaseConnectionByName(dbConnectionName);

            if (databaseConnection == null) {
                throw new SoapUIException("Can't find database with name " + dbConnectionName
                        + ".\n Try to choose another connection name or configure existing.");
            }
            connection = JdbcUtils.initConnection(
                    context, databaseConnection.getDriver(),
                    databaseConnection.getConnectionString(),
                    databaseConnection.getPassword()
            );
        } else {
            connection = JdbcUtils.initConnection(context, driver, connectionString, password);
        }
        // Resets the row to an empty map so isExhausted reports false until the rows run out.
        lastResult = new StringToStringMap();
    }

    @Override
    public void release() {
        super.release();
        if (preparedPropertiesInspector != null) {
            preparedPropertiesInspector.release();
        }
    }


    @Override
    public JComponent getPreparedProperties() {

        // The inspector is built once, on first request, and its component is reused after that.
        if (preparedPropertiesInspector == null) {
            preparedPropertiesInspector = new PreparedPropertiesHeadersInspector(
                    new PreparedPropertiesHeadersInspectorFactory.PreparedPropertiesHeadersModel(getDataSourceContainer())
            );
        }
        return preparedPropertiesInspector.getComponent();
    }

    /**
     * Mock-run overloads delegate to the same internal steps as the test-run ones.
     */
    public void prepare(MockRunner runner, MockRunContext context, List<String> names) throws Exception {
        internalPrepare(context);
    }

    public void load(MockRunner runner, MockRunContext context, List<String> names) throws Exception {
        internalLoad(context);
    }

    public StringToStringMap next(MockRunner runner, MockRunContext context, List<String> names) throws Exception {
        return internalNext(names);
    }

    public void finish(MockRunner runner, MockRunContext context) {
        internalFinish();
    }

}
