// Stand-in for the SoapUI host core: builds a free-form XmlObject config of simple child elements.
package com.eviware.soapui.support.xml;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class XmlObjectConfigurationBuilder
{
	private final XmlObject config = XmlObject.Factory.newInstance();
	private final XmlCursor cursor = config.newCursor();

	public XmlObjectConfigurationBuilder()
	{
		cursor.toNextToken();
	}

	public XmlObjectConfigurationBuilder add( String name, String value )
	{
		cursor.insertElementWithText( name, value == null ? "" : value );
		return this;
	}

	public XmlObjectConfigurationBuilder add( String name, int value )
	{
		return add( name, String.valueOf( value ) );
	}

	public XmlObjectConfigurationBuilder add( String name, long value )
	{
		return add( name, String.valueOf( value ) );
	}

	public XmlObjectConfigurationBuilder add( String name, float value )
	{
		return add( name, String.valueOf( value ) );
	}

	public XmlObjectConfigurationBuilder add( String name, boolean value )
	{
		return add( name, String.valueOf( value ) );
	}

	public XmlObjectConfigurationBuilder add( String name, String[] values )
	{
		if( values != null )
			for( String value : values )
				add( name, value );
		return this;
	}

	public XmlObject finish()
	{
		cursor.dispose();
		return config;
	}
}
