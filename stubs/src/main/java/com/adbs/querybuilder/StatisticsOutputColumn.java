// Stand-in for Active Query Builder: a column of the result of a query, with its expression and alias.
package com.adbs.querybuilder;

public class StatisticsOutputColumn
{
	private final String expression;
	private final String expressionAlias;

	StatisticsOutputColumn( String expression, String expressionAlias )
	{
		this.expression = expression;
		this.expressionAlias = expressionAlias;
	}

	public String getExpression()
	{
		return expression;
	}

	public String getExpressionAlias()
	{
		return expressionAlias;
	}
}
