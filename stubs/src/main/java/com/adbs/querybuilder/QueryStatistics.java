// Stand-in for Active Query Builder: what a query builder knows of its query.
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryStatistics
{
	private static final Pattern SELECT = Pattern.compile( "(?is)^\\s*select\\s+(.*?)(\\s+from\\s.*)?$" );
	private static final Pattern ALIASED = Pattern.compile( "(?is)^(.*?)\\s+as\\s+(\\S+)$" );

	private final String sql;

	QueryStatistics( String sql )
	{
		this.sql = sql;
	}

	/**
	 * The columns of the select list, split at the commas outside parentheses; "expr AS alias" gives the alias.
	 */
	public StatisticsOutputColumnList getOutputColumns()
	{
		List<StatisticsOutputColumn> columns = new ArrayList<StatisticsOutputColumn>();
		Matcher select = SELECT.matcher( sql == null ? "" : sql );
		if( select.matches() )
		{
			String list = select.group( 1 );
			int depth = 0;
			int start = 0;
			for( int c = 0; c <= list.length(); c++ )
			{
				char ch = c < list.length() ? list.charAt( c ) : ',';
				if( ch == '(' )
					depth++ ;
				else if( ch == ')' )
					depth-- ;
				else if( ch == ',' && depth == 0 )
				{
					String item = list.substring( start, c ).trim();
					Matcher aliased = ALIASED.matcher( item );
					if( aliased.matches() )
						columns.add( new StatisticsOutputColumn( aliased.group( 1 ).trim(), aliased.group( 2 ) ) );
					else if( item.length() > 0 )
						columns.add( new StatisticsOutputColumn( item, null ) );
					start = c + 1;
				}
			}
		}
		return new StatisticsOutputColumnList( columns );
	}
}
