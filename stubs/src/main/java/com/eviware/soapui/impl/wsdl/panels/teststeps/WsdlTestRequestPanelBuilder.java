// Stand-in for the SoapUI host core: builds the desktop panel of a SOAP test request step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import javax.swing.JPanel;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;

public class WsdlTestRequestPanelBuilder extends EmptyPanelBuilder<WsdlTestRequestStep>
{
	public WsdlTestRequestDesktopPanel buildDesktopPanel( WsdlTestRequestStep testStep )
	{
		return new WsdlTestRequestDesktopPanel( testStep );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}

	/**
	 * The step's name and description.
	 */
	public JPanel buildOverviewPanel( WsdlTestRequestStep testStep )
	{
		return buildDefaultProperties( testStep, "TestRequest Properties" );
	}

	public boolean hasOverviewPanel()
	{
		return true;
	}
}
