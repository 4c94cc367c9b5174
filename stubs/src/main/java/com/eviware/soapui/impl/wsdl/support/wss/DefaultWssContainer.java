// Stand-in for the SoapUI host core: a project's WS-Security configurations (none in the stand-in).
package com.eviware.soapui.impl.wsdl.support.wss;

import com.eviware.soapui.config.WssContainerConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

public class DefaultWssContainer
{
	private final ModelItem modelItem;
	private final WssContainerConfig config;

	public DefaultWssContainer( ModelItem modelItem, WssContainerConfig config )
	{
		this.modelItem = modelItem;
		this.config = config;
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public WssContainerConfig getConfig()
	{
		return config;
	}

	/**
	 * The property expansions in the WSS settings; with no crypto or WSS entries there are none.
	 */
	public PropertyExpansion[] getPropertyExpansions()
	{
		return new PropertyExpansion[0];
	}
}
