// Stand-in for the SoapUI host core: the registry of actions by id.
package com.eviware.soapui.support.action;

import java.util.HashMap;
import java.util.Map;

public class SoapUIActionRegistry
{
	private final Map<String, SoapUIAction> actions = new HashMap<String, SoapUIAction>();

	public synchronized void addAction( String actionId, SoapUIAction action )
	{
		actions.put( actionId, action );
	}

	/**
	 * @return the action registered with the id, or null
	 */
	public synchronized SoapUIAction getAction( String actionId )
	{
		return actions.get( actionId );
	}
}
