// Stand-in for the SoapUI host core: the base of the actions performed on model items.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;

public abstract class AbstractSoapUIAction<T extends ModelItem> implements SoapUIAction<T>
{
	private final String name;
	private final String description;
	private boolean enabled = true;

	public AbstractSoapUIAction( String name, String description )
	{
		this.name = name;
		this.description = description;
	}

	/**
	 * The id the action is known by: its class name unless it says otherwise.
	 */
	public String getId()
	{
		return getClass().getSimpleName();
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public abstract void perform( T target, Object param );

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}

	/**
	 * Whether the action can be performed on the target: there must be one.
	 */
	public boolean shouldBeEnabledFor( T target )
	{
		return target != null;
	}

	/**
	 * @return whether the action needs a licence to run; those that do say so
	 */
	public boolean isLicenseDependent()
	{
		return false;
	}

	public boolean isLicenseValid()
	{
		return true;
	}

	/**
	 * @return the action offered instead when the licence is missing
	 */
	public AbstractSoapUIAction getStartTrialAction()
	{
		return null;
	}

	public Object getStartTrialActionParameters()
	{
		return null;
	}
}
