/*
 * Desktop panel for a mock operation that adds no behaviour of its own, passing the operation
 * straight to the parent constructor.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockOperationDesktopPanel;

public class ProWsdlMockOperationDesktopPanel extends WsdlMockOperationDesktopPanel
{

	public ProWsdlMockOperationDesktopPanel(WsdlMockOperation testRequest) {
		super(testRequest);
	}
	
}
