// Stand-in for the SoapUI host core: a prepared statement whose parameters are named (:name) rather than numbered.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NamedParameterStatement
{
	private final PreparedStatement statement;
	private final Map<String, List<Integer>> indexes = new HashMap<String, List<Integer>>();

	/**
	 * Prepares the SQL with each :name outside quotes replaced by a ?; a {call ...} is prepared as a call.
	 */
	public NamedParameterStatement( Connection connection, String sql ) throws SQLException
	{
		StringBuilder parsed = new StringBuilder();
		char quote = 0;
		int index = 1;
		for( int c = 0; c < sql.length(); c++ )
		{
			char ch = sql.charAt( c );
			if( quote != 0 )
			{
				if( ch == quote )
					quote = 0;
			}
			else if( ch == '\'' || ch == '"' )
				quote = ch;
			else if( ch == ':' && c + 1 < sql.length() && Character.isJavaIdentifierStart( sql.charAt( c + 1 ) ) )
			{
				int end = c + 2;
				while( end < sql.length() && Character.isJavaIdentifierPart( sql.charAt( end ) ) )
					end++ ;
				String name = sql.substring( c + 1, end );
				if( !indexes.containsKey( name ) )
					indexes.put( name, new ArrayList<Integer>() );
				indexes.get( name ).add( index++ );
				parsed.append( '?' );
				c = end - 1;
				continue;
			}
			parsed.append( ch );
		}

		String text = parsed.toString();
		statement = text.trim().startsWith( "{" ) ? connection.prepareCall( text ) : connection.prepareStatement( text );
	}

	/**
	 * Sets every occurrence of the named parameter; a name the SQL doesn't hold is ignored.
	 */
	public void setString( String name, String value ) throws SQLException
	{
		List<Integer> positions = indexes.get( name );
		if( positions != null )
			for( int position : positions )
				statement.setString( position, value );
	}

	public PreparedStatement getStatement()
	{
		return statement;
	}
}
