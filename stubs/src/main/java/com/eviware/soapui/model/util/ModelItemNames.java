// Stand-in for the SoapUI host core: the names of a list of model items.
package com.eviware.soapui.model.util;

import java.util.List;

import com.eviware.soapui.model.ModelItem;

public class ModelItemNames<T extends ModelItem>
{
	private final List<T> items;

	public ModelItemNames( List<T> items )
	{
		this.items = items;
	}

	public String[] getNames()
	{
		String[] names = new String[items.size()];
		for( int c = 0; c < names.length; c++ )
			names[c] = items.get( c ).getName();
		return names;
	}
}
