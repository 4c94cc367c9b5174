// Stand-in for the SoapUI host core: a map of names to lists of values, as HTTP headers.
package com.eviware.soapui.support.types;

import java.util.HashMap;
import java.util.List;

public class StringToStringsMap extends HashMap<String, List<String>>
{
	/**
	 * The first value of the key, or the default when it has none
	 */
	public String get( String key, String defaultValue )
	{
		List<String> values = get( key );
		return values == null || values.isEmpty() ? defaultValue : values.get( 0 );
	}
}
