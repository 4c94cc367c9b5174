/*
 * Goto-step panel builder whose desktop panel is the variant that has the XPath selection button.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProGotoStepPanelBuilder extends GotoStepPanelBuilder
{
	public DesktopPanel buildDesktopPanel(WsdlGotoTestStep modelItem)
	{
		return new ProGotoStepDesktopPanel(modelItem);
	}
}
