// Stand-in for the SoapUI host core: localized messages read from a class's resource bundle.
package com.eviware.soapui.support;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageSupport
{
	private final Class<?> clazz;
	private ResourceBundle bundle;

	public MessageSupport( Class<?> clazz )
	{
		this.clazz = clazz;
		try
		{
			bundle = ResourceBundle.getBundle( clazz.getName() );
		}
		catch( MissingResourceException e )
		{
			try
			{
				bundle = ResourceBundle.getBundle( clazz.getPackage().getName() + ".messages" );
			}
			catch( MissingResourceException e2 )
			{
				bundle = null;
			}
		}
	}

	public static MessageSupport getMessages( Class<?> clazz )
	{
		return new MessageSupport( clazz );
	}

	/**
	 * The message of the key from the class's bundle.
	 */
	public static String get( Class<?> clazz, String key )
	{
		return getMessages( clazz ).get( key );
	}

	public String get( String key )
	{
		if( bundle != null )
		{
			String simpleKey = clazz.getSimpleName() + "." + key;
			if( bundle.containsKey( simpleKey ) )
				return bundle.getString( simpleKey );
			if( bundle.containsKey( key ) )
				return bundle.getString( key );
		}
		return key;
	}

	public String get( String key, Object... args )
	{
		return MessageFormat.format( get( key ), args );
	}
}
