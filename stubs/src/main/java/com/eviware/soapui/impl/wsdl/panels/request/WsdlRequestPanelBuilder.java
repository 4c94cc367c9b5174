// Stand-in for the SoapUI host core: builds the desktop panel of a SOAP request.
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlRequestPanelBuilder extends EmptyPanelBuilder<WsdlRequest>
{
	public WsdlRequestDesktopPanel buildDesktopPanel( WsdlRequest request )
	{
		return new WsdlRequestDesktopPanel( request );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}
}
