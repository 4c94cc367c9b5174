// Stand-in for the SoapUI host core: helpers for Groovy scripts.
package com.eviware.soapui.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroovyUtils
{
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
