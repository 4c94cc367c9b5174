// Stand-in for the SoapUI host core: a named group of registered actions (a menu of a model item).
package com.eviware.soapui.support.action;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public class SoapUIActionGroup<T extends ModelItem>
{
	private final String id;
	private final String name;
	private final List<SoapUIAction> actions = new ArrayList<SoapUIAction>();
	private final SoapUIActionMappingList<T> mappings = new SoapUIActionMappingList<T>();

	public SoapUIActionGroup( String id, String name )
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void addAction( SoapUIAction action )
	{
		addMapping( new SoapUIActionMapping<T>( action ) );
	}

	public void addMapping( SoapUIActionMapping<T> mapping )
	{
		if( mapping.getAction() != null )
		{
			actions.add( mapping.getAction() );
		}
		mappings.add( mapping );
	}

	public List<SoapUIAction> getActions()
	{
		return new ArrayList<SoapUIAction>( actions );
	}

	/**
	 * @return the entries of this group for the target, in order
	 */
	public SoapUIActionMappingList<T> getActionMappings( T target )
	{
		return new SoapUIActionMappingList<T>( mappings );
	}
}
