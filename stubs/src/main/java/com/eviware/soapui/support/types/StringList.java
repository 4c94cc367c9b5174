// Stand-in for the SoapUI host core: a list of strings that can be written to and read from XML.
package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.xmlbeans.XmlException;

import com.eviware.soapui.config.StringListConfig;

public class StringList extends ArrayList<String>
{
	public StringList()
	{
	}

	public StringList( int initialCapacity )
	{
		super( initialCapacity );
	}

	/**
	 * A list of the one string.
	 */
	public StringList( String string )
	{
		add( string );
	}

	public StringList( String[] strings )
	{
		if( strings != null )
			addAll( Arrays.asList( strings ) );
	}

	public StringList( Collection<?> objects )
	{
		if( objects != null )
			for( Object o : objects )
				add( o == null ? null : o.toString() );
	}

	public StringList( Object[] objects )
	{
		if( objects != null )
			for( Object o : objects )
				add( o == null ? null : o.toString() );
	}

	public void addAll( String[] strings )
	{
		if( strings != null )
			addAll( Arrays.asList( strings ) );
	}

	public String[] toStringArray()
	{
		return toArray( new String[size()] );
	}

	public String toXml()
	{
		StringListConfig config = StringListConfig.Factory.newInstance();
		config.setEntryArray( toStringArray() );
		return config.xmlText();
	}

	public static StringList fromXml( String value ) throws XmlException
	{
		if( value == null || value.trim().length() == 0 )
			return new StringList();
		return new StringList( StringListConfig.Factory.parse( value ).getEntryArray() );
	}
}
