// Stand-in for the SoapUI host core: a property expansion context holding its own properties.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

public class DefaultPropertyExpansionContext implements PropertyExpansionContext
{
	private final StringToObjectMap properties = new StringToObjectMap();
	private final ModelItem modelItem;

	public DefaultPropertyExpansionContext( ModelItem modelItem )
	{
		this.modelItem = modelItem;
	}

	public void setProperty( String name, Object value )
	{
		properties.put( name, value );
	}

	public Object getProperty( String name )
	{
		return properties.get( name );
	}

	public Object removeProperty( String name )
	{
		return properties.remove( name );
	}

	/**
	 * The run property of that name, as a map entry.
	 */
	public Object get( String name )
	{
		return properties.get( name );
	}

	public Object put( String name, Object value )
	{
		return properties.put( name, value );
	}

	public void putAll( StringToObjectMap map )
	{
		properties.putAll( map );
	}

	public boolean hasProperty( String name )
	{
		return properties.containsKey( name );
	}

	public String[] getPropertyNames()
	{
		return properties.getKeys();
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public String expand( String content )
	{
		return PropertyExpander.expandProperties( this, content );
	}

	public StringToObjectMap getProperties()
	{
		return properties;
	}
}
