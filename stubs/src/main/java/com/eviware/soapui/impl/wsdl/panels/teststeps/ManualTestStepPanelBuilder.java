// Stand-in for the SoapUI host core: builds the desktop panel of the Manual step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ManualTestStepPanelBuilder extends EmptyPanelBuilder<ManualTestStep>
{
	public DesktopPanel buildDesktopPanel( ManualTestStep modelItem )
	{
		return new ManualTestStepDesktopPanel( modelItem );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}
}
