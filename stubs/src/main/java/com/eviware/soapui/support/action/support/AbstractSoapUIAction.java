// Stand-in for the SoapUI host core: the base of the actions performed on model items.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;

public abstract class AbstractSoapUIAction<T extends ModelItem> implements SoapUIAction<T>
{
	private final String name;
	private final String description;

	public AbstractSoapUIAction( String name, String description )
	{
		this.name = name;
		this.description = description;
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
}
