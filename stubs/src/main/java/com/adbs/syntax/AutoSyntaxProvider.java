// Stand-in for Active Query Builder: the SQL dialect found from the connected database.
package com.adbs.syntax;

public class AutoSyntaxProvider extends BaseSyntaxProvider
{
}
