// Stand-in for the SoapUI host core: JSON parsing helpers (json-lib).
package com.eviware.soapui.support;

import net.sf.json.JSON;
import net.sf.json.JSONException;
import net.sf.json.JSONSerializer;

public class JsonUtil
{
	public JSON parseTrimmedText( String text )
	{
		return JSONSerializer.toJSON( text.trim() );
	}

	public static boolean isValidJson( String text )
	{
		try
		{
			new JsonUtil().parseTrimmedText( text );
			return true;
		}
		catch( JSONException e )
		{
			return false;
		}
	}

	/**
	 * A JSON content type: application/json, text/json or a +json suffix
	 */
	public static boolean seemsToBeJsonContentType( String contentType )
	{
		return contentType != null && contentType.toLowerCase().contains( "json" );
	}

	/**
	 * Content seems to be JSON when it starts as an object or an array
	 */
	public static boolean seemsToBeJson( String content )
	{
		if( content == null )
			return false;

		String trimmed = content.trim();
		return trimmed.startsWith( "{" ) || trimmed.startsWith( "[" );
	}
}
