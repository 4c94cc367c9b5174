// Stand-in for Active Query Builder: the SQL dialect of a database.
package com.adbs.syntax;

public abstract class BaseSyntaxProvider
{
}
