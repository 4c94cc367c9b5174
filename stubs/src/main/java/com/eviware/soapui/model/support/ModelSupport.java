// Stand-in for the SoapUI host core: lookups over the model tree.
package com.eviware.soapui.model.support;

import java.util.List;
import java.util.UUID;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

public class ModelSupport
{
	/**
	 * True when the item is an instance of one of the classes
	 */
	public static boolean isOneOf( Object item, Class<?>... classes )
	{
		for( Class<?> c : classes )
		{
			if( c.isInstance( item ) )
				return true;
		}
		return false;
	}

	public static String generateModelItemID()
	{
		return UUID.randomUUID().toString();
	}

	public static ModelItem findModelItemById( String id, ModelItem root )
	{
		if( id == null || root == null )
			return null;

		if( id.equals( root.getId() ) )
			return root;

		for( ModelItem child : root.getChildren() )
		{
			ModelItem result = findModelItemById( id, child );
			if( result != null )
				return result;
		}

		return null;
	}

	public static ModelItem findModelItemById( List<? extends ModelItem> items, String id )
	{
		for( ModelItem item : items )
			if( item.getId() != null && item.getId().equals( id ) )
				return item;
		return null;
	}

	public static ModelItem findModelItemByName( List<? extends ModelItem> items, String name )
	{
		for( ModelItem item : items )
			if( item.getName() != null && item.getName().equals( name ) )
				return item;
		return null;
	}

	/**
	 * Gives the item and all the items below it new ids (after a copy, so that they do not share the originals' ids).
	 */
	public static void createNewIds( AbstractWsdlModelItem<?> modelItem )
	{
		if( modelItem.getConfig() instanceof ModelItemConfig )
			( ( ModelItemConfig )modelItem.getConfig() ).setId( generateModelItemID() );
		for( ModelItem child : modelItem.getChildren() )
			if( child instanceof AbstractWsdlModelItem )
				createNewIds( ( AbstractWsdlModelItem<?> )child );
	}

	public static Project getModelItemProject( ModelItem modelItem )
	{
		while( modelItem != null && !( modelItem instanceof Project ) )
			modelItem = modelItem.getParent();

		return ( Project )modelItem;
	}

	public static String[] getNames( List<? extends ModelItem> list )
	{
		return getNames( new String[0], list );
	}

	public static String[] getNames( String[] firstItems, List<? extends ModelItem> list )
	{
		String[] names = new String[firstItems.length + list.size()];
		System.arraycopy( firstItems, 0, names, 0, firstItems.length );
		for( int c = 0; c < list.size(); c++ )
			names[firstItems.length + c] = list.get( c ).getName();
		return names;
	}

	public static String[] getNames( List<? extends ModelItem> list, String[] lastItems )
	{
		String[] names = new String[list.size() + lastItems.length];
		for( int c = 0; c < list.size(); c++ )
			names[c] = list.get( c ).getName();
		System.arraycopy( lastItems, 0, names, list.size(), lastItems.length );
		return names;
	}
}
