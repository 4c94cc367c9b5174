// Stand-in for the SoapUI host core: the mapping of a menu/toolbar entry to the action it performs.
package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;

public class SoapUIActionMapping<T extends ModelItem>
{
	private final SoapUIAction<?> action;
	private final String actionId;
	private boolean enabled = true;
	private String name;
	private Object param;

	public SoapUIActionMapping( SoapUIAction<?> action )
	{
		this( null, action );
	}

	public SoapUIActionMapping( String actionId, SoapUIAction<?> action )
	{
		this.actionId = actionId;
		this.action = action;
	}

	public SoapUIAction<?> getAction()
	{
		return action;
	}

	/**
	 * @return the id the action is registered under, or null if the mapping was made without one
	 */
	public String getActionId()
	{
		return actionId;
	}

	/**
	 * The text of the entry: the one set, else the action's name.
	 */
	public String getName()
	{
		return name != null || action == null ? name : action.getName();
	}

	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * What the action is performed with (null unless set).
	 */
	public Object getParam()
	{
		return param;
	}

	public void setParam( Object param )
	{
		this.param = param;
	}

	public String getDescription()
	{
		return action == null ? null : action.getDescription();
	}

	/**
	 * The icon of the entry; the stand-in's mappings carry none of their own (null).
	 */
	public String getIconPath()
	{
		return null;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}
}
