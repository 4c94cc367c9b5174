// Stand-in for the SoapUI host core: a set of content types, with "type/*" and "*/*" wildcards.
package com.eviware.soapui.impl.wsdl.monitor;

import java.util.Arrays;
import java.util.List;

public class ContentTypes
{
	private final List<String> contentTypes;

	private ContentTypes( List<String> contentTypes )
	{
		this.contentTypes = contentTypes;
	}

	public static ContentTypes of( String... contentTypes )
	{
		return new ContentTypes( Arrays.asList( contentTypes ) );
	}

	/**
	 * Whether the content type (parameters ignored) is one of the set; an absent content type matches only "*&#47;*".
	 */
	public boolean matches( String contentType )
	{
		String type = contentType == null ? "" : contentType.split( ";" )[0].trim().toLowerCase();
		for( String included : contentTypes )
		{
			if( included.equals( "*/*" ) || included.equalsIgnoreCase( type ) )
				return true;
			if( included.endsWith( "/*" ) && type.startsWith( included.substring( 0, included.length() - 1 ).toLowerCase() ) )
				return true;
		}
		return false;
	}
}
