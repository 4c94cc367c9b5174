// Stand-in for the SoapUI host core: a registry of entry classes by type name, building entries from their configuration.
package com.eviware.soapui.support.registry;

import com.eviware.soapui.SoapUI;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public abstract class AbstractRegistry<T extends RegistryEntry<C, O>, C extends XmlObject, O>
{
	private static final QName TYPE_ATTRIBUTE = new QName( "", "type" );

	private final Map<String, Class<? extends T>> classes = new LinkedHashMap<String, Class<? extends T>>();

	protected void mapType( String type, Class<? extends T> clazz )
	{
		classes.put( type, clazz );
	}

	public String[] getTypes()
	{
		return classes.keySet().toArray( new String[classes.size()] );
	}

	/**
	 * Builds the entry of the type named by the config's <code>type</code> attribute; null for an unknown type.
	 */
	public T build( C config, O owner )
	{
		XmlCursor cursor = config.newCursor();
		String type = cursor.getAttributeText( TYPE_ATTRIBUTE );
		cursor.dispose();

		Class<? extends T> clazz = classes.get( type );
		if( clazz == null )
		{
			SoapUI.log.warn( "Unknown type [" + type + "] in " + getClass().getSimpleName() );
			return null;
		}

		try
		{
			T entry = clazz.newInstance();
			entry.init( config, owner );
			return entry;
		}
		catch( InstantiationException e )
		{
			throw new IllegalStateException( e );
		}
		catch( IllegalAccessException e )
		{
			throw new IllegalStateException( e );
		}
	}

	/**
	 * Adds a new config of the given type to the owner and builds its entry.
	 */
	public T create( String type, O owner )
	{
		C config = addNewConfig( owner );
		XmlCursor cursor = config.newCursor();
		cursor.setAttributeText( TYPE_ATTRIBUTE, type );
		cursor.dispose();
		return build( config, owner );
	}

	protected abstract C addNewConfig( O owner );
}
