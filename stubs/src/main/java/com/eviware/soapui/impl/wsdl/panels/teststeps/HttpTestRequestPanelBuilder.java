// Stand-in for the SoapUI host core: builds the desktop panel of the HTTP Request step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;

public class HttpTestRequestPanelBuilder extends EmptyPanelBuilder<HttpTestRequestStep>
{
	public HttpTestRequestDesktopPanel buildDesktopPanel( HttpTestRequestStep modelItem )
	{
		return new HttpTestRequestDesktopPanel( modelItem );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}
}
