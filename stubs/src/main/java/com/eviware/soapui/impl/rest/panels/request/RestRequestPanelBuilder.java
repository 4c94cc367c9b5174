// Stand-in for the SoapUI host core: builds the desktop panel of a REST request.
package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestRequest;

public class RestRequestPanelBuilder extends EmptyPanelBuilder<RestRequest>
{
	public RestRequestDesktopPanel buildDesktopPanel( RestRequest request )
	{
		return new RestRequestDesktopPanel( request );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}
}
