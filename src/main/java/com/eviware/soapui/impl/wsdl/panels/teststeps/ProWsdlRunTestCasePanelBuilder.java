/*
 * Registered by annotation as the module-specific panel builder for run-test-case steps; each call
 * wraps the given step in a new ProWsdlRunTestCaseStepDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

@PluginPanelBuilder( targetModelItem = WsdlRunTestCaseTestStep.class, moduleSpecific = true )
public class ProWsdlRunTestCasePanelBuilder extends WsdlRunTestCaseTestStepPanelBuilder
{
	public DesktopPanel buildDesktopPanel( WsdlRunTestCaseTestStep modelItem )
	{
		return new ProWsdlRunTestCaseStepDesktopPanel( modelItem );
	}

}
