// Stand-in for the SoapUI host core: HTTP helpers.
package com.eviware.soapui.impl.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtils
{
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
