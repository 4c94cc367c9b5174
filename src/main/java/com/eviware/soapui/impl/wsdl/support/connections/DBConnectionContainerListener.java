/*
 * Callbacks a connection container fires when one of its database connection entries is added,
 * removed or updated.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

public interface DBConnectionContainerListener
{

	public void databaseConnectionAdded( DatabaseConnection dbConnection );

	public void databaseConnectionRemoved( DatabaseConnection dbConnection );

	public void databaseConnectionUpdated( DatabaseConnection dbConnection );
}
