// Stand-in for the SoapUI host core: builds the desktop panel of the Run TestCase step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class WsdlRunTestCaseTestStepPanelBuilder extends EmptyPanelBuilder<WsdlRunTestCaseTestStep>
{
	public DesktopPanel buildDesktopPanel( WsdlRunTestCaseTestStep modelItem )
	{
		return new WsdlRunTestCaseStepDesktopPanel( modelItem );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}
}
