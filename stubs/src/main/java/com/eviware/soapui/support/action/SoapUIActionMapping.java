// Stand-in for the SoapUI host core: the mapping of a menu/toolbar entry to the action it performs.
package com.eviware.soapui.support.action;

public class SoapUIActionMapping
{
	private final SoapUIAction<?> action;

	public SoapUIActionMapping( SoapUIAction<?> action )
	{
		this.action = action;
	}

	public SoapUIAction<?> getAction()
	{
		return action;
	}
}
