// Stand-in for Active Query Builder: writes the query of a query builder as plain SQL text.
package com.adbs.querybuilder;

public class PlainTextSQLBuilder
{
	private QueryBuilder queryBuilder;

	public void setQueryBuilder( QueryBuilder queryBuilder )
	{
		this.queryBuilder = queryBuilder;
	}

	public void addSQLUpdatedEventListener( SQLUpdatedEventListener listener )
	{
		queryBuilder.addSQLUpdatedEventListener( listener );
	}

	public String getSQL() throws QueryBuilderException
	{
		if( queryBuilder == null )
			throw new QueryBuilderException( "No query builder" );
		return queryBuilder.getSQL();
	}
}
