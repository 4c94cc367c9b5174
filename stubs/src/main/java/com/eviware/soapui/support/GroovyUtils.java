// Stand-in for the SoapUI host core: helpers for Groovy scripts.
package com.eviware.soapui.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroovyUtils
{
	protected final com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext context;

	/**
	 * Helpers for a script run in the context (the script's "context" variable).
	 */
	public GroovyUtils( com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext context )
	{
		this.context = context;
	}

	private static final Pattern LINE_NUMBER = Pattern.compile( "line:? (\\d+)" );

	/**
	 * The line of the script that a Groovy compile or run error names, or null.
	 */
	public static String extractErrorLineNumber( Throwable error )
	{
		Matcher matcher = LINE_NUMBER.matcher( String.valueOf( error.getMessage() ) );
		return matcher.find() ? matcher.group( 1 ) : null;
	}
}
