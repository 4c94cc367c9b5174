// Stand-in for the SoapUI host core: string helpers.
package com.eviware.soapui.support;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.eviware.soapui.support.types.StringList;

public class StringUtils
{
	public static final String NEWLINE = System.getProperty( "line.separator" );

	/**
	 * The string with every character that is not a letter, digit, '-' or '.' replaced by the given character.
	 */
	public static String createFileName2( String str, char whitespaceChar )
	{
		StringBuilder result = new StringBuilder();
		for( char ch : str.toCharArray() )
			result.append( Character.isLetterOrDigit( ch ) || ch == '-' || ch == '.' ? ch : whitespaceChar );
		return result.toString();
	}

	/**
	 * The string with every character that may not be in a file name (path separators, wildcards, quotes, control
	 * characters) replaced by '_'.
	 */
	public static String getValidFileName( String str )
	{
		StringBuilder result = new StringBuilder();
		for( char ch : str.toCharArray() )
			result.append( ch < 32 || "\\/:*?\"<>|".indexOf( ch ) >= 0 ? '_' : ch );
		return result.toString();
	}

	/**
	 * A valid XML element name made from the string: characters that may not be in a name become '_', and a name that
	 * would not start with a letter or '_' gets a leading '_'. Empty for an empty or null string.
	 */
	public static String createXmlName( String str )
	{
		if( str == null || str.length() == 0 )
			return "";
		StringBuilder result = new StringBuilder();
		for( char ch : str.toCharArray() )
			result.append( Character.isLetterOrDigit( ch ) || ch == '_' || ch == '-' || ch == '.' ? ch : '_' );
		if( !Character.isLetter( result.charAt( 0 ) ) && result.charAt( 0 ) != '_' )
			result.insert( 0, '_' );
		return result.toString();
	}

	public static boolean isNullOrEmpty( String str )
	{
		return str == null || str.length() == 0;
	}

	public static boolean hasContent( String str )
	{
		return str != null && str.trim().length() > 0;
	}

	/**
	 * Whether the strings are equal, a null string counting as an empty one.
	 */
	public static boolean sameString( String str1, String str2 )
	{
		return ( str1 == null ? "" : str1 ).equals( str2 == null ? "" : str2 );
	}

	/**
	 * Whether the strings are equal ignoring case, a null string counting as an empty one.
	 */
	public static boolean sameText( String str1, String str2 )
	{
		return ( str1 == null ? "" : str1 ).equalsIgnoreCase( str2 == null ? "" : str2 );
	}

	/**
	 * Trims the string and turns each run of white space inside it into one space.
	 */
	public static String normalizeSpace( String str )
	{
		return str == null ? null : str.trim().replaceAll( "\\s+", " " );
	}

	/**
	 * The number in the string, or the default value when it holds none.
	 */
	public static int parseInt( String str, int defaultValue )
	{
		if( !hasContent( str ) )
			return defaultValue;
		try
		{
			return Integer.parseInt( str.trim() );
		}
		catch( NumberFormatException e )
		{
			return defaultValue;
		}
	}

	public static String[] toStringArray( Object[] values )
	{
		String[] result = new String[values.length];
		for( int c = 0; c < values.length; c++ )
			result[c] = values[c] == null ? null : values[c].toString();
		return result;
	}

	public static String removeSingleAndDoubleQuotes( String str )
	{
		return str == null ? null : str.replace( "'", "" ).replace( "\"", "" );
	}

	public static String unquote( String str )
	{
		if( str != null && str.length() > 1 && str.startsWith( "\"" ) && str.endsWith( "\"" ) )
			return str.substring( 1, str.length() - 1 );
		return str;
	}

	public static String capitalize( String str )
	{
		if( isNullOrEmpty( str ) )
			return str;
		return Character.toUpperCase( str.charAt( 0 ) ) + str.substring( 1 );
	}

	public static String maybePlural( String word, int count )
	{
		return count == 1 ? word : word + "s";
	}

	public static String toHtml( String string )
	{
		return toHtml( string, 0 );
	}

	public static String toHtml( String string, int maxSize )
	{
		if( isNullOrEmpty( string ) )
			return "<html><body></body></html>";

		if( maxSize > 0 && string.length() > maxSize )
			string = string.substring( 0, maxSize ) + "...";

		StringBuilder buf = new StringBuilder( "<html><body>" );
		for( char ch : string.toCharArray() )
		{
			switch( ch )
			{
			case '<':
				buf.append( "&lt;" );
				break;
			case '>':
				buf.append( "&gt;" );
				break;
			case '&':
				buf.append( "&amp;" );
				break;
			case '\n':
				buf.append( "<br>" );
				break;
			default:
				buf.append( ch );
			}
		}
		return buf.append( "</body></html>" ).toString();
	}

	/**
	 * Splits a row at the separator; a value that starts with the quote char runs up to the next quote (a doubled
	 * quote stands for one quote char).
	 */
	public static StringList readSeparatedRow( String row, char separator, char quote )
	{
		StringList result = new StringList();
		if( row == null )
			return result;

		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for( int c = 0; c < row.length(); c++ )
		{
			char ch = row.charAt( c );
			if( quoted )
			{
				if( ch == quote )
				{
					if( c + 1 < row.length() && row.charAt( c + 1 ) == quote )
					{
						value.append( quote );
						c++;
					}
					else
						quoted = false;
				}
				else
					value.append( ch );
			}
			else if( ch == quote && value.length() == 0 )
				quoted = true;
			else if( ch == separator )
			{
				result.add( value.toString() );
				value.setLength( 0 );
			}
			else
				value.append( ch );
		}
		result.add( value.toString() );
		return result;
	}

	/**
	 * Writes the values separated by the separator, quoting those that hold the separator, a quote or a line break.
	 */
	public static Writer createSeparatedRow( Writer writer, StringList values, char separator, char quote )
			throws IOException
	{
		for( int c = 0; c < values.size(); c++ )
		{
			if( c > 0 )
				writer.write( separator );

			String value = values.get( c );
			if( value == null )
				value = "";

			if( value.indexOf( separator ) >= 0 || value.indexOf( quote ) >= 0 || value.indexOf( '\n' ) >= 0 )
			{
				String q = String.valueOf( quote );
				writer.write( quote );
				writer.write( value.replace( q, q + q ) );
				writer.write( quote );
			}
			else
				writer.write( value );
		}
		return writer;
	}

	/**
	 * The lines of a string (split at \n, \r\n or \r); none for null.
	 */
	public static List<String> splitLines( String string )
	{
		if( string == null )
			return new ArrayList<String>();
		return new ArrayList<String>( Arrays.asList( string.split( "\r\n|\n|\r", -1 ) ) );
	}
}
