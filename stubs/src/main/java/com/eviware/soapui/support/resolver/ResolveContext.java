// Stand-in for the SoapUI host core: collects what a project refers to but can't find (missing files and folders).
package com.eviware.soapui.support.resolver;

import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class ResolveContext<T>
{
	private final List<String> pathsToResolve = new ArrayList<String>();

	public void addPathToResolve( ModelItem owner, String description, String path )
	{
		pathsToResolve.add( owner.getName() + ": " + description + " [" + path + "]" );
	}

	public boolean hasThingsToResolve()
	{
		return !pathsToResolve.isEmpty();
	}

	/**
	 * What was found missing, one line each: the owner's name, the description and the path.
	 */
	public List<String> getPathsToResolve()
	{
		return new ArrayList<String>( pathsToResolve );
	}
}
