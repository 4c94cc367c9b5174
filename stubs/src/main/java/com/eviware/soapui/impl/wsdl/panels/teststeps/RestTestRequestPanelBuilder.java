// Stand-in for the SoapUI host core: builds the desktop panel of a REST test request step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import javax.swing.JPanel;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;

public class RestTestRequestPanelBuilder extends EmptyPanelBuilder<RestTestRequestStep>
{
	public RestTestRequestDesktopPanel buildDesktopPanel( RestTestRequestStep testStep )
	{
		return new RestTestRequestDesktopPanel( testStep );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}

	/**
	 * The step's name and description.
	 */
	public JPanel buildOverviewPanel( RestTestRequestStep testStep )
	{
		return buildDefaultProperties( testStep, "TestRequest Properties" );
	}

	public boolean hasOverviewPanel()
	{
		return true;
	}
}
