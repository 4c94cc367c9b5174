// Stand-in for the SoapUI host core: builds the desktop panel of a REST resource.
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestResource;

public class RestResourcePanelBuilder extends EmptyPanelBuilder<RestResource>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public RestResourceDesktopPanel buildDesktopPanel( RestResource resource )
	{
		return new RestResourceDesktopPanel( resource );
	}
}
