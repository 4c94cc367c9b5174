// Stand-in for the SoapUI host core: builds the desktop panel of the Conditional Goto step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class GotoStepPanelBuilder extends EmptyPanelBuilder<WsdlGotoTestStep>
{
	public DesktopPanel buildDesktopPanel( WsdlGotoTestStep modelItem )
	{
		return new GotoStepDesktopPanel( modelItem );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}
}
