// Stand-in for the SoapUI host core: builds the desktop panel of a REST mock response.
package com.eviware.soapui.impl.rest.panels.mock;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;

public class RestMockResponsePanelBuilder<T extends RestMockResponse> extends EmptyPanelBuilder<T>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public RestMockResponseDesktopPanel buildDesktopPanel( T mockResponse )
	{
		return new RestMockResponseDesktopPanel( mockResponse );
	}
}
