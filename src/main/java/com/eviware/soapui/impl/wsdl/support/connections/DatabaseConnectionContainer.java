/*
 * Declares what a holder of named JDBC connection entries offers: listener registration, adding
 * entries from a name or an XML fragment, lookup and removal by index or name, interactive
 * configuration, connection testing and a per-environment list of display names. Because it
 * extends PropertyExpansionContainer, implementers also report the property expansions found in
 * their entries.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;

import java.util.List;

import org.apache.xmlbeans.XmlObject;

public interface DatabaseConnectionContainer extends PropertyExpansionContainer {

	public ModelItem getModelItem();

	public void addDataConnectionContainerListener( DBConnectionContainerListener listener );

	public void removeDataConnectionContainerListener( DBConnectionContainerListener listener );

	/**
	 * The index-based methods below refer to positions in this list.
	 */
	public List<DatabaseConnection> getDatabaseConnectionList();

	public DatabaseConnection addDatabaseConnection( String name );

	public DatabaseConnection addDatabaseConnection( XmlObject xmlObject );

	public int getDatabaseConnectionCount();

	public DatabaseConnection getDatabaseConnectionAt( int index );

	public void removeDatabaseConnectionAt( int index );

	public void removeDatabaseConnectionByName( String name );

	public void configureDatabaseConnectionAt( int index );

	public boolean configureDatabaseConnection( DatabaseConnection connection );

	public void testDatabaseConnectionAt( ModelItem modelItem, int index );

	public void testDatabaseConnection( ModelItem modelItem, DatabaseConnection connection );

	/**
	 * Takes raw driver, connection string and password, so settings can be tried without a stored
	 * DatabaseConnection.
	 */
	public void testDatabaseConnection( ModelItem modelItem, String driver, String connectionString, String password );

	public DatabaseConnection getDatabaseConnectionByName( String name );

	/**
	 * The environment decides which display names are produced, and those names can be passed back
	 * to the name-based lookup and removal methods.
	 */
	public String[] getDatabaseConnectionsNames( Environment environment );

	void importConfig( DatabaseConnectionContainer source );
}
