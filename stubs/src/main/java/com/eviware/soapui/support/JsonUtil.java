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
