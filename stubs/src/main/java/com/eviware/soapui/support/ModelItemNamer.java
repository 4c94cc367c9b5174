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
	 * Whether the name asked for is offered filled in.
	 */
	public enum NamingStrategy
	{
		PROVIDE_DEFAULT_NAME
	}

	/**
	 * Asks for the name of a new item of the type under the parent, offering one that no child of the parent has; an
	 * empty answer is refused and the name asked again.
	 * 
	 * @return the name, or null when canceled
	 */
	public static String promptForUniqueName( String prefix, String typeName, ModelItem parent, NamingStrategy strategy )
	{
		String defaultName = strategy == NamingStrategy.PROVIDE_DEFAULT_NAME ? getUniqueName( typeName, parent ) : "";
		while( true )
		{
			String name = UISupport.prompt( "Specify name of " + typeName, prefix + " " + typeName, defaultName );
			if( name == null || name.trim().length() > 0 )
				return name;
			UISupport.showErrorMessage( "The name of the " + typeName + " can not be empty" );
		}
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

	/**
	 * The base name, numbered if a child of the parent already has it.
	 */
	public static String getUniqueName( String baseName, ModelItem parent )
	{
		return createName( baseName, parent.getChildren() );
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
