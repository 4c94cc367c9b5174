// Stand-in for the SoapUI host core: reads the values of the child elements of a free-form XmlObject config.
package com.eviware.soapui.support.xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlObjectConfigurationReader
{
	private final XmlObject config;

	public XmlObjectConfigurationReader( XmlObject config )
	{
		this.config = config;
	}

	private List<Element> elements( String name )
	{
		List<Element> result = new ArrayList<Element>();
		if( config == null )
			return result;

		Node node = config.getDomNode();
		for( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if( child.getNodeType() == Node.ELEMENT_NODE )
			{
				String localName = child.getLocalName() == null ? child.getNodeName() : child.getLocalName();
				if( localName.equals( name ) )
					result.add( ( Element )child );
			}
		}
		return result;
	}

	public String readString( String name, String defaultValue )
	{
		List<Element> list = elements( name );
		return list.isEmpty() ? defaultValue : XmlUtils.getNodeValue( list.get( 0 ) );
	}

	public String[] readStrings( String name )
	{
		List<Element> list = elements( name );
		String[] result = new String[list.size()];
		for( int c = 0; c < result.length; c++ )
			result[c] = XmlUtils.getNodeValue( list.get( c ) );
		return result;
	}

	public boolean readBoolean( String name, boolean defaultValue )
	{
		String value = readString( name, null );
		return value == null ? defaultValue : Boolean.parseBoolean( value.trim() );
	}

	public int readInt( String name, int defaultValue )
	{
		String value = readString( name, null );
		try
		{
			return value == null ? defaultValue : Integer.parseInt( value.trim() );
		}
		catch( NumberFormatException e )
		{
			return defaultValue;
		}
	}

	public long readLong( String name, long defaultValue )
	{
		String value = readString( name, null );
		try
		{
			return value == null ? defaultValue : Long.parseLong( value.trim() );
		}
		catch( NumberFormatException e )
		{
			return defaultValue;
		}
	}

	public float readFloat( String name, float defaultValue )
	{
		String value = readString( name, null );
		try
		{
			return value == null ? defaultValue : Float.parseFloat( value.trim() );
		}
		catch( NumberFormatException e )
		{
			return defaultValue;
		}
	}
}
