// Stand-in for the SoapUI host core: a list of property expansions collected from the bean properties of a target.
package com.eviware.soapui.model.propertyexpansion;

import java.util.ArrayList;

import com.eviware.soapui.model.ModelItem;

public class PropertyExpansionsResult extends ArrayList<PropertyExpansion>
{
	private final ModelItem modelItem;
	private final Object target;

	public PropertyExpansionsResult( ModelItem modelItem )
	{
		this( modelItem, modelItem );
	}

	public PropertyExpansionsResult( ModelItem modelItem, Object target )
	{
		this.modelItem = modelItem;
		this.target = target;
	}

	public void extractAndAddAll( String propertyName )
	{
		extractAndAddAll( target, propertyName );
	}

	public void extractAndAddAll( Object target, String propertyName )
	{
		addAll( PropertyExpansionUtils.extractPropertyExpansions( modelItem, target, propertyName ) );
	}

	/**
	 * Adds the expansions in the target's custom property value at the index.
	 */
	public void extractCustomPropertyByIndexAndAdd( int index )
	{
		Object value = ( ( CustomPropertyExpansion )target ).getCustomPropertyValue( index );
		if( value != null )
			addAll( PropertyExpansionUtils.extractPropertyExpansions( modelItem, target, "customProperty" + index,
					value.toString() ) );
	}

	public void addAll( PropertyExpansion[] expansions )
	{
		for( PropertyExpansion expansion : expansions )
			add( expansion );
	}

	public PropertyExpansion[] toArray()
	{
		return toArray( new PropertyExpansion[size()] );
	}
}
