/*
 * Adds database access to Groovy script utilities: a named database connection is looked up and
 * turned into either a Groovy Sql object or a plain JDBC connection. Each public method first
 * stores the project owning the context's model item in a field, and resolveConnectionContainer
 * then reads that field to pick the environment's or the project's connection container, so that
 * order must hold.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import groovy.sql.Sql;

import java.sql.Connection;
import java.util.regex.Matcher;

public class GroovyUtilsPro extends GroovyUtils {

    private WsdlProjectPro project;

    public GroovyUtilsPro(PropertyExpansionContext context) {
        super(context);
    }

    public Sql getGroovySql(String connectionName) throws Exception {
        project = (WsdlProjectPro) ModelSupport.getModelItemProject(context.getModelItem());
        DatabaseConnection databaseConnection = ((DatabaseConnectionContainer) resolveConnectionContainer()).getDatabaseConnectionByName(connectionName);
        String driver = databaseConnection.getDriver();
        // Puts the password in place of the first "PASS_VALUE" in the connection string;
        // quoteReplacement keeps any $ or \ in the password literal.
        String connectionString = databaseConnection.getConnectionString().replaceFirst("PASS_VALUE", Matcher.quoteReplacement(databaseConnection.getPassword()));
        if (StringUtils.isNullOrEmpty(driver) || StringUtils.isNullOrEmpty(connectionString)) {
            throw new Exception("Driver or Connection String are empty for selected DBConnection");
        } else {
            // Property expansion runs against the script context after the empty check, so a value
            // that is only a property reference passes the check before it is expanded.
            driver = PropertyExpander.expandProperties(context, driver).trim();
            connectionString = PropertyExpander.expandProperties(context, connectionString).trim();
            return Sql.newInstance(connectionString, driver);
        }
    }

    public Connection getJdbcConnection(String connectionName) throws Exception {
        Connection connection = null;
        project = (WsdlProjectPro) ModelSupport.getModelItemProject(context.getModelItem());
        DatabaseConnection databaseConnection = ((DatabaseConnectionContainer) resolveConnectionContainer()).getDatabaseConnectionByName(connectionName);
        // Hands driver, connection string and password, unexpanded here, to
        // JdbcUtils.initConnection, which builds the connection.
        return JdbcUtils.initConnection(context, databaseConnection.getDriver(), databaseConnection.getConnectionString(), databaseConnection.getPassword());
    }

    private DefaultDatabaseConnectionContainer resolveConnectionContainer() {
        DefaultDatabaseConnectionContainer connectionContainer;
        // In environment mode the active environment owns the connections; otherwise the project
        // does.
        if (project.isEnvironmentMode()) {
            connectionContainer = ((EnvironmentImpl) project.getActiveEnvironment()).getDatabaseConnectionContainer();
        } else {
            connectionContainer = project.getDatabaseConnectionContainer();
        }
        return connectionContainer;
    }


}
