/*
 * Keeps the JDBC connection entries of one model item in two parallel forms: the XML list inside a
 * DatabaseConnectionContainerConfig, and a list of DatabaseConnection wrappers built from it in
 * the same order. Adding an entry appends to both lists, and index-based removal deletes the same
 * position from both, so an index names the same entry in each. Changes are broadcast to
 * DBConnectionContainerListener objects, and the interactive paths (create, configure, test) drive
 * dialogs through UISupport and the connection wizard. Display names per environment carry a "(
 * env )" suffix, which lookups strip again with removeEnvironmentFromDatabaseName.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.DatabaseConnectionConfig;
import com.eviware.soapui.config.DatabaseConnectionContainerConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionsResult;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.types.StringList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class DefaultDatabaseConnectionContainer implements DatabaseConnectionContainer
{
	/**
	 * Choice text offered only for the default environment; like NULL_CONNECTION it never gets an
	 * environment suffix.
	 */
	public final static String CREATE_NEW_CONNECTION = "<Create New>";

	private final ModelItem modelItem;
	private final DatabaseConnectionContainerConfig config;
	private List<DatabaseConnection> connections = new ArrayList<DatabaseConnection>();
	/**
	 * A set, so registering the same listener twice still yields one notification per event.
	 */
	private Set<DBConnectionContainerListener> listeners = new HashSet<DBConnectionContainerListener>();

	private static final Logger logger = Logger.getLogger( DefaultDatabaseConnectionContainer.class );

	public DefaultDatabaseConnectionContainer( ModelItem modelItem, DatabaseConnectionContainerConfig config )
	{
		this.modelItem = modelItem;
		this.config = config;

		// Wrappers are created in config order, which keeps list positions aligned with the
		// config's connection positions.
		for( DatabaseConnectionConfig connectionConfig : config.getDatabaseConnectionList() )
		{
			DatabaseConnection connection = new DatabaseConnection( modelItem, connectionConfig, this );
			connections.add( connection );
		}
	}

	@Override
	public DatabaseConnection addDatabaseConnection( String name )
	{
		// addNewDatabaseConnection appends a fresh config element, matching the append to
		// connections below; the name is not checked for uniqueness here.
		DatabaseConnection connection = new DatabaseConnection( modelItem, getConfig().addNewDatabaseConnection(),
				this );
		connection.setName( name );
		connections.add( connection );
		fireDatabaseConnectionAdded( connection );
		return connection;
	}

	@Override
	public DatabaseConnection addDatabaseConnection( XmlObject xmlObject )
	{
		DatabaseConnectionConfig connectionConfig = getConfig().addNewDatabaseConnection();
		// set copies the given XML into the new element, so the entry takes whatever name and
		// settings the fragment holds.
		connectionConfig.set( xmlObject );

		DatabaseConnection connection = new DatabaseConnection( modelItem, connectionConfig, this );
		connections.add( connection );
		fireDatabaseConnectionAdded( connection );
		return connection;
	}

	protected void fireDatabaseConnectionAdded( DatabaseConnection connection )
	{
		// Listeners are notified from an array copy, so a callback that adds or removes listeners
		// does not break the loop.
		for( DBConnectionContainerListener listener : listeners.toArray(
				new DBConnectionContainerListener[listeners.size()] ) )
		{
			listener.databaseConnectionAdded( connection );
		}
	}

	protected void fireDatabaseConnectionRemoved( DatabaseConnection connection )
	{
		for( DBConnectionContainerListener listener : listeners.toArray(
				new DBConnectionContainerListener[listeners.size()] ) )
		{
			listener.databaseConnectionRemoved( connection );
		}
	}

	protected void fireDatabaseConnectionUpdated( DatabaseConnection connection )
	{
		for( DBConnectionContainerListener listener : listeners.toArray(
				new DBConnectionContainerListener[listeners.size()] ) )
		{
			listener.databaseConnectionUpdated( connection );
		}
		// The flag is cleared only after the listeners ran, so they still see a freshly created
		// entry as not yet configured.
		if( connection.isProjectConnAndNotYetConfigured() )
		{
			connection.setProjectConnAndNotYetConfigured( false );
		}
	}

	@Override
	public DatabaseConnection getDatabaseConnectionAt( int index )
	{
		return connections.get( index );
	}

	@Override
	public DatabaseConnection getDatabaseConnectionByName( String name )
	{
		// Example: "db( Test )" is reduced to "db" before comparing; the first entry with that
		// exact name wins, and null comes back when none matches.
		String connectionName = removeEnvironmentFromDatabaseName( name );
		for( DatabaseConnection connection : connections )
		{
			if( connection.getName().equals( connectionName ) )
			{
				return connection;
			}
		}
		return null;
	}

	@Override
	public int getDatabaseConnectionCount()
	{
		return connections.size();
	}

	@Override
	public List<DatabaseConnection> getDatabaseConnectionList()
	{
		// Returns a copy, so callers can change it without altering the container, and iterating
		// it while entries are removed is unaffected.
		return new ArrayList<DatabaseConnection>( connections );
	}

	@Override
	public ModelItem getModelItem()
	{
		return modelItem;
	}

	@Override
	public String[] getDatabaseConnectionsNames( Environment environment )
	{
		StringList list = new StringList();
		list.add( DatabaseConnection.NULL_CONNECTION );
		// Identity comparison: the create-new choice is offered only for the DefaultEnvironment
		// instance itself.
		if( environment == DefaultEnvironment.getInstance() )
		{
			list.add( DefaultDatabaseConnectionContainer.CREATE_NEW_CONNECTION );
		}
		for( DatabaseConnection connection : getDatabaseConnectionList() )
		{
			// Example: entry "db" in an environment named "Test" is listed as "db( Test )".
			list.add( createEnvironmentDatabaseName( connection.getName(), environment.getName() ) );
		}
		// Sorting places the two special choices by string order among the names, so they do not
		// necessarily come first.
		Collections.sort( list );
		return list.toStringArray();
	}

	@Override
	public void importConfig( DatabaseConnectionContainer source )
	{
	}

	@Override
	public void removeDatabaseConnectionAt( int index )
	{
		// The same index is removed from the wrapper list and from the config, which relies on
		// both being in the same order; an out-of-range index throws from the list before the
		// config is touched.
		fireDatabaseConnectionRemoved( connections.remove( index ) );
		getConfig().removeDatabaseConnection( index );
	}

	@Override
	public void removeDatabaseConnectionByName( String name )
	{
		String connectionName = removeEnvironmentFromDatabaseName( name );
		int index = -1;
		// If several entries share the name, the last one found supplies the index; with no match
		// the index stays -1 and nothing is removed.
		for( DatabaseConnection connection : getDatabaseConnectionList() )
		{
			if( connection.getName().equals( connectionName ) )
			{
				index = ( getDatabaseConnectionList().indexOf( connection ) );
			}
		}
		if( index >= 0 )
		{
			fireDatabaseConnectionRemoved( connections.remove( index ) );
			getConfig().removeDatabaseConnection( index );
		}
	}

	@Override
	public void configureDatabaseConnectionAt( int index )
	{
		DatabaseConnection connection = connections.get( index );
		// The wizard runs first; listeners are then told of an update even if it was canceled.
		connection.configureConnectionDetalis();
		fireDatabaseConnectionUpdated( connection );
	}

	@Override
	public boolean configureDatabaseConnection( DatabaseConnection connection )
	{
		connection.configureConnectionDetalis();
		fireDatabaseConnectionUpdated( connection );
		// A canceled wizard on an entry that still lacks a driver or connection string drops the
		// entry and makes the method return false.
		if( connection.isCreateNewWizardCanceled() )
		{
			removeDatabaseConnectionAt( getDatabaseConnectionList().indexOf( connection ) );
			connections.remove( connection );
			fireDatabaseConnectionRemoved( connection );
			return false;
		}
		return true;
	}

	@Override
	public void testDatabaseConnectionAt( ModelItem modelItem, int index )
	{
		testDatabaseConnection( modelItem, connections.get( index ) );
	}

	@Override
	public void testDatabaseConnection( ModelItem modelItem, DatabaseConnection connection )
	{
		// A null connection shows an error dialog instead of testing.
		if( connection != null )
		{
			testDatabaseConnection( modelItem, connection.getDriver(), connection.getConnectionString(),
					connection.getPassword() );
		}
		else
		{
			UISupport.showErrorMessage( "No connection ! " );
		}
	}

	@Override
	public void testDatabaseConnection( ModelItem modelItem, String driver, String connectionString, String password )
	{
		// The context is built from the caller's model item, not the container's own.
		DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext( modelItem );
		try
		{
			JdbcUtils.initConnection( context, driver, connectionString, password );
			UISupport.showInfoMessage( "The Connection Successfully Tested" );
		}
		catch( SoapUIException exception )
		{
			// A SoapUIException is both logged and shown; an SQLException is only shown, with its
			// text appended to a fixed message.
			SoapUI.logError( exception );
			UISupport.showErrorMessage( exception.getMessage() );
		}
		catch( SQLException exception )
		{
			UISupport.showErrorMessage( "Can't get the Connection for specified properties; " + exception.toString() );
		}
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		// Merges the driver and connection-string expansions of every entry into one result.
		PropertyExpansionsResult result = new PropertyExpansionsResult( getModelItem(), this );

		for( DatabaseConnection connection : connections )
		{
			result.addAll( connection.getPropertyExpansions() );
		}

		return result.toArray();
	}

	public DatabaseConnectionContainerConfig getConfig()
	{
		return config;
	}

	@Override
	public void addDataConnectionContainerListener( DBConnectionContainerListener listener )
	{
		listeners.add( listener );
	}

	@Override
	public void removeDataConnectionContainerListener( DBConnectionContainerListener listener )
	{
		listeners.remove( listener );
	}

	public DatabaseConnection createNewConnection()
	{
		DatabaseConnection connection = null;
		// If the prompt is canceled or left blank, no message is shown and the method returns
		// null.
		String name = UISupport.prompt( "Specify unique name for JDBC connection", "New JDBC Connection", "" );
		// The uniqueness check goes through getDatabaseConnectionByName, which strips an
		// environment suffix, so "db( X )" is rejected when "db" already exists.
		if( ( StringUtils.hasContent( name ) ) && getDatabaseConnectionByName( name ) == null )
		{
			connection = addDatabaseConnection( name );
			// Marks the entry as new so listeners can recognise it during its first configuration
			// update, which clears the mark.
			connection.setProjectConnAndNotYetConfigured( true );
			// If the wizard is canceled before a driver and connection string are set, the entry
			// is dropped again and null is returned.
			if( !configureDatabaseConnection( connection ) )
				return null;
		}
		else if( !StringUtils.isNullOrEmpty( name ) )
		{
			UISupport.showErrorMessage( "Jdbc connection [ " + name + " ] already exists..." );
		}
		return connection;
	}

	public static String removeEnvironmentFromDatabaseName( String name )
	{
		// The condition requires a "(" at position one or later; a name starting with "(" or
		// containing none comes back unchanged. Example: "db( Test )" gives "db", and any other
		// name with a "(" after its first character is also cut at that point.
		if( name != null && name.indexOf( "(" ) - 1 >= 0 )
		{
			return name.substring( 0, name.indexOf( "(" ) );
		}
		return name;
	}

	public static String createEnvironmentDatabaseName( String name, String environmentName )
	{
		// Null and the two special choice texts pass through unchanged so they stay recognisable
		// in the list.
		if( name != null && !DefaultDatabaseConnectionContainer.CREATE_NEW_CONNECTION.equals( name ) &&
				!DatabaseConnection.NULL_CONNECTION.equals( name ) )
		{
			// No space comes before "(", which lets removeEnvironmentFromDatabaseName recover the
			// exact name.
			return name + "( " + environmentName + " )";
		}
		return name;
	}

}
