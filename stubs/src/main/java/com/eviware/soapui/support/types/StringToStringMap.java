// Stand-in for the SoapUI host core: a string to string map that can be written to and read from XML.
package com.eviware.soapui.support.types;

import com.eviware.soapui.SoapUI;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

import com.eviware.soapui.config.StringToStringMapConfig;

public class StringToStringMap extends HashMap<String, String>
{
	private boolean equalsOnThis;

	public StringToStringMap()
	{
	}

	/**
	 * Makes the map equal only to itself, so that a change from one map to another is always seen as a change.
	 */
	public void setEqualsOnThis( boolean equalsOnThis )
	{
		this.equalsOnThis = equalsOnThis;
	}

	@Override
	public boolean equals( Object o )
	{
		return equalsOnThis ? this == o : super.equals( o );
	}

	@Override
	public int hashCode()
	{
		return equalsOnThis ? System.identityHashCode( this ) : super.hashCode();
	}

	public StringToStringMap( int initialCapacity )
	{
		super( initialCapacity );
	}

	public StringToStringMap( Map<String, String> map )
	{
		super( map );
	}

	public String get( String key, String defaultValue )
	{
		String value = get( key );
		return value == null ? defaultValue : value;
	}

	public boolean getBoolean( String key )
	{
		return Boolean.parseBoolean( get( key ) );
	}

	public void put( String key, boolean value )
	{
		put( key, String.valueOf( value ) );
	}

	public int getInt( String key, int defaultValue )
	{
		try
		{
			return Integer.parseInt( get( key ) );
		}
		catch( Exception e )
		{
			return defaultValue;
		}
	}

	public void put( String key, int value )
	{
		put( key, String.valueOf( value ) );
	}

	public String[] getKeys()
	{
		return keySet().toArray( new String[size()] );
	}

	public boolean hasValue( String key )
	{
		return containsKey( key ) && get( key ) != null && get( key ).length() > 0;
	}

	public String toXml()
	{
		StringToStringMapConfig config = StringToStringMapConfig.Factory.newInstance();
		for( Map.Entry<String, String> entry : entrySet() )
		{
			StringToStringMapConfig.Entry e = config.addNewEntry();
			e.setKey( entry.getKey() );
			e.setValue( entry.getValue() );
		}
		return config.xmlText();
	}

	public static StringToStringMap fromXml( String value )
	{
		StringToStringMap result = new StringToStringMap();
		if( value == null || value.trim().length() == 0 )
			return result;
		try
		{
			for( StringToStringMapConfig.Entry entry : StringToStringMapConfig.Factory.parse( value ).getEntryList() )
				result.put( entry.getKey(), entry.getValue() );
		}
		catch( XmlException e )
		{
			SoapUI.logError( e, "Invalid string map [" + value + "]" );
		}
		return result;
	}
}
