// Stand-in for the Ready! API analytics library: an action that was tracked.
package com.welvitro.analytics;

public class ActionDescription
{
	private final String name;

	public ActionDescription( String name )
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
