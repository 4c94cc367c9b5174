// Stand-in for the SoapUI host core: a named group of registered actions (a menu of a model item).
package com.eviware.soapui.support.action;

import java.util.ArrayList;
import java.util.List;

public class SoapUIActionGroup
{
	private final String id;
	private final String name;
	private final List<SoapUIAction> actions = new ArrayList<SoapUIAction>();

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
		actions.add( action );
	}

	public List<SoapUIAction> getActions()
	{
		return new ArrayList<SoapUIAction>( actions );
	}
}
