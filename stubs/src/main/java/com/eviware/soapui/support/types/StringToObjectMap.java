// Stand-in for the SoapUI host core: a string to object map.
package com.eviware.soapui.support.types;

import java.util.HashMap;
import java.util.Map;

public class StringToObjectMap extends HashMap<String, Object>
{
	public StringToObjectMap()
	{
	}

	public StringToObjectMap( int initialCapacity )
	{
		super( initialCapacity );
	}

	public StringToObjectMap( Map<String, ?> map )
	{
		super( map );
	}

	public String[] getKeys()
	{
		return keySet().toArray( new String[size()] );
	}

	public boolean getBoolean( String key )
	{
		Object value = get( key );
		return value instanceof Boolean ? ( Boolean )value : Boolean.parseBoolean( String.valueOf( value ) );
	}
}
