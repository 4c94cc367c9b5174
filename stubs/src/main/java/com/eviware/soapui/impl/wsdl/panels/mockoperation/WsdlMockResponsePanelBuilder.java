// Stand-in for the SoapUI host core: builds the desktop panel of a SOAP mock response.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;

public class WsdlMockResponsePanelBuilder<T extends WsdlMockResponse> extends EmptyPanelBuilder<T>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public WsdlMockResponseDesktopPanel buildDesktopPanel( T mockResponse )
	{
		return new WsdlMockResponseDesktopPanel( mockResponse );
	}
}
