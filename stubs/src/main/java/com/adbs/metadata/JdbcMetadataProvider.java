// Stand-in for Active Query Builder: reads the database metadata through a JDBC connection.
package com.adbs.metadata;

import java.sql.Connection;

public class JdbcMetadataProvider
{
	private Connection connection;

	public void setConnection( Connection connection )
	{
		this.connection = connection;
	}

	public Connection getConnection()
	{
		return connection;
	}
}
