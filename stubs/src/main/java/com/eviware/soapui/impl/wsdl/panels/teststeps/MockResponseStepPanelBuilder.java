// Stand-in for the SoapUI host core: builds the desktop panel of the Mock Response step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class MockResponseStepPanelBuilder extends EmptyPanelBuilder<WsdlMockResponseTestStep>
{
	public DesktopPanel buildDesktopPanel( WsdlMockResponseTestStep modelItem )
	{
		return new WsdlMockResponseStepDesktopPanel( modelItem );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}
}
