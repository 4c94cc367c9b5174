// Stand-in for the SoapUI host core: a map of names to lists of values, as HTTP headers.
package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringToStringsMap extends HashMap<String, List<String>>
{
	public StringToStringsMap()
	{
	}

	public StringToStringsMap( Map<String, List<String>> map )
	{
		for( Map.Entry<String, List<String>> entry : map.entrySet() )
			put( entry.getKey(), new ArrayList<String>( entry.getValue() ) );
	}

	/**
	 * Adds the value to the values of the key.
	 */
	public void put( String key, String value )
	{
		List<String> values = get( key );
		if( values == null )
		{
			values = new ArrayList<String>();
			put( key, values );
		}
		values.add( value );
	}

	public void add( String key, String value )
	{
		put( key, value );
	}

	/**
	 * The first value of the key, its case ignored, or the default when it has none
	 */
	/**
	 * Removes every key equal to the given one, ignoring case.
	 */
	public void removeIgnoreCase( String key )
	{
		keySet().removeIf( k -> k != null && k.equalsIgnoreCase( key ) );
	}

	public String getCaseInsensitive( String key, String defaultValue )
	{
		for( Map.Entry<String, List<String>> entry : entrySet() )
			if( entry.getKey() != null && entry.getKey().equalsIgnoreCase( key ) && !entry.getValue().isEmpty() )
				return entry.getValue().get( 0 );
		return defaultValue;
	}

	/**
	 * The first value of the key, or the default when it has none
	 */
	public String get( String key, String defaultValue )
	{
		List<String> values = get( key );
		return values == null || values.isEmpty() ? defaultValue : values.get( 0 );
	}
}
