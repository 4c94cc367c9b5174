// Stand-in for the SoapUI host core: the desktop panel of a SOAP mock operation: its dispatch and its responses.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;

public class WsdlMockOperationDesktopPanel extends MockOperationDesktopPanel<WsdlMockOperation>
{
	public WsdlMockOperationDesktopPanel( WsdlMockOperation mockOperation )
	{
		super( mockOperation );
	}
}
