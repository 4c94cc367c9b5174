// Stand-in for the SoapUI host core: opens JDBC connections for the JDBC step and data sources.
package com.eviware.soapui.support.jdbc;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JdbcUtils
{
	private static final String PASS_TEMPLATE = "PASS_VALUE";

	/**
	 * Whether the driver or the connection string is missing.
	 */
	public static boolean missingConnSettings( String driver, String connectionString )
	{
		return !StringUtils.hasContent( driver ) || !StringUtils.hasContent( connectionString );
	}

	public static String getDatabaseProductName( Connection connection ) throws SQLException
	{
		return connection.getMetaData().getDatabaseProductName();
	}

	public static Connection initConnection( PropertyExpansionContext context, String driver, String connectionString,
			String password ) throws SoapUIException, SQLException
	{
		if( !StringUtils.hasContent( driver ) )
			throw new SoapUIException( "Missing driver" );
		if( !StringUtils.hasContent( connectionString ) )
			throw new SoapUIException( "Missing connection string" );

		String expandedDriver = PropertyExpander.expandProperties( context, driver ).trim();
		String expandedConnection = PropertyExpander.expandProperties( context, connectionString ).trim();
		if( password != null )
			expandedConnection = expandedConnection.replace( PASS_TEMPLATE, PropertyExpander.expandProperties( context, password ) );

		try
		{
			Class.forName( expandedDriver );
		}
		catch( ClassNotFoundException e )
		{
			throw new SoapUIException( "Failed to load driver [" + expandedDriver + "]", e );
		}

		return DriverManager.getConnection( expandedConnection );
	}
}
