// Stand-in for Active Query Builder: the PostgreSQL dialect.
package com.adbs.syntax;

public class PostgreSQLSyntaxProvider extends BaseSyntaxProvider
{
}
