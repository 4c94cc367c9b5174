// Stand-in for the SoapUI host core: HTTP helpers.
package com.eviware.soapui.impl.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import com.eviware.soapui.model.iface.Response;

public class HttpUtils
{
	/**
	 * The HTTP status of the response, or 0 when there is none.
	 */
	public static int getStatusCode( Response response )
	{
		return response == null ? 0 : response.getStatusCode();
	}

	public static boolean isSuccessStatus( int statusCode )
	{
		return statusCode >= 200 && statusCode < 300;
	}

	public static boolean isErrorStatus( int statusCode )
	{
		return statusCode >= 400 && statusCode < 600;
	}

	public static String urlEncodeWithUtf8( String value )
	{
		try
		{
			return URLEncoder.encode( value, "UTF-8" );
		}
		catch( UnsupportedEncodingException e )
		{
			throw new IllegalStateException( e );
		}
	}
}
