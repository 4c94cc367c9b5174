/*
 * Renders the body of a scan result's response as text, cutting it to a maximum length and ending
 * cut text with "..."; a result with no response gives an empty string.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.security.ScanRequestResponse;

public class ResponseBuilder
{
	public static final int DEFAULT_LENGTH = 1024;

	public static String buildResponse( ScanRequestResponse result, int length )
	{
		StringBuilder sb = new StringBuilder();

		String string;
		Response response = result.getResponse();
		if( response != null )
		{
			// With length 1024, 1021 characters plus "..." make 1024 in all; length must be at
			// least 3 for the substring to work.
			if( response.getContentLength() > length )
			{
				string = response.getContentAsString().substring( 0, length - 3 ) + "...";
			}
			else
			{
				string = response.getContentAsString();
			}
		}
		else
		{
			string = "";
		}

		sb.append( string );
		return sb.toString();
	}

	public static String buildResponse( ScanRequestResponse result )
	{
		return buildResponse( result, DEFAULT_LENGTH );
	}
}
