// Stand-in for the SoapUI host core: builds the raw text of an HTTP message from its headers and content.
package com.eviware.soapui.support.editor.views.xml.raw;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.support.types.StringToStringsMap;

public class RawXmlEditorFactory
{
	/**
	 * The header that holds the message's first line (e.g. the status line) rather than a header.
	 */
	public static final String STATUS_HEADER = "#status#";

	/**
	 * The first line (if any), a "Name: value" line per header value, an empty line, then the content.
	 */
	public static String buildRawContent( StringToStringsMap headers, byte[] content )
	{
		StringBuilder raw = new StringBuilder();
		if( headers != null )
		{
			List<String> firstLine = headers.get( STATUS_HEADER );
			if( firstLine != null && !firstLine.isEmpty() )
				raw.append( firstLine.get( 0 ) ).append( "\r\n" );

			for( Map.Entry<String, List<String>> header : headers.entrySet() )
			{
				if( header.getKey().equals( STATUS_HEADER ) )
					continue;
				for( String value : header.getValue() )
					raw.append( header.getKey() ).append( ": " ).append( value ).append( "\r\n" );
			}
		}
		raw.append( "\r\n" );
		if( content != null )
			raw.append( new String( content ) );
		return raw.toString();
	}
}
