// Stand-in for the SoapUI host core: builds the desktop panel of the Properties step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class PropertiesStepPanelBuilder extends EmptyPanelBuilder<WsdlPropertiesTestStep>
{
	public DesktopPanel buildDesktopPanel( WsdlPropertiesTestStep modelItem )
	{
		return new PropertiesStepDesktopPanel( modelItem );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}
}
