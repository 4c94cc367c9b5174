// Stand-in for the SoapUI host core: makes a name unique among the names of a collection.
package com.eviware.soapui.support;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.eviware.soapui.model.ModelItem;

public class ModelItemNamer
{
	public enum NumberSuffixStrategy
	{
		SUFFIX_WHEN_CONFLICT_FOUND, SUFFIX_ALWAYS
	}

	/**
	 * The base name, numbered when the strategy says so: always, or only when an item already has the name.
	 */
	public static String createName( String baseName, Collection<?> items, NumberSuffixStrategy strategy )
	{
		if( strategy == NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND )
			return createName( baseName, items );

		Set<String> names = new HashSet<String>();
		if( items != null )
			for( Object item : items )
				names.add( item instanceof ModelItem ? ( ( ModelItem )item ).getName() : String.valueOf( item ) );
		int index = 1;
		while( names.contains( baseName + " " + index ) )
			index++ ;
		return baseName + " " + index;
	}

	public static String createName( String baseName, Collection<?> items )
	{
		Set<String> names = new HashSet<String>();
		if( items != null )
			for( Object item : items )
				names.add( item instanceof ModelItem ? ( ( ModelItem )item ).getName() : String.valueOf( item ) );

		if( !names.contains( baseName ) )
			return baseName;

		int index = 1;
		while( names.contains( baseName + " " + index ) )
			index++ ;
		return baseName + " " + index;
	}
}
