// Stand-in for the SoapUI host core: builds the desktop panel of a SOAP mock operation.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class WsdlMockOperationPanelBuilder extends EmptyPanelBuilder<WsdlMockOperation>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlMockOperation mockOperation )
	{
		return new WsdlMockOperationDesktopPanel( mockOperation );
	}
}
