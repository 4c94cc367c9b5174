/*
 * Builds the desktop panel for a mock operation by creating a new ProWsdlMockOperationDesktopPanel
 * around the given model item on each call.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockOperationPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProWsdlMockOperationPanelBuilder extends WsdlMockOperationPanelBuilder
{
	public DesktopPanel buildDesktopPanel( WsdlMockOperation modelItem )
	{
		return new ProWsdlMockOperationDesktopPanel( modelItem );
	}
}
