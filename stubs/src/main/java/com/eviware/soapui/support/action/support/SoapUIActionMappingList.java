// Stand-in for the SoapUI host core: the ordered entries of an action group.
package com.eviware.soapui.support.action.support;

import java.util.ArrayList;
import java.util.Collection;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionMapping;

public class SoapUIActionMappingList<T extends ModelItem> extends ArrayList<SoapUIActionMapping<T>>
{
	public SoapUIActionMappingList()
	{
	}

	public SoapUIActionMappingList( Collection<? extends SoapUIActionMapping<T>> mappings )
	{
		super( mappings );
	}

	/**
	 * @return the entry of the action with the id, or null
	 */
	public SoapUIActionMapping<T> getMapping( String actionId )
	{
		for( SoapUIActionMapping<T> mapping : this )
		{
			if( actionId.equals( mapping.getActionId() ) )
			{
				return mapping;
			}
		}
		return null;
	}
}
