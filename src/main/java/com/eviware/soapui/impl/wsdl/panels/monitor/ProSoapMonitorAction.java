/*
 * A monitor action that builds a ProSoapMonitorDesktopPanel instead of the base desktop panel and
 * keeps the most recent one for getDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.monitor.SoapMonitorAction;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProSoapMonitorAction extends SoapMonitorAction
{
	/**
	 * Null until createDesktopPanel first runs; each later call replaces it.
	 */
	private ProSoapMonitorDesktopPanel desktopPanel;

	public ProSoapMonitorAction()
	{
		super();
	}

	public ProSoapMonitorDesktopPanel getDesktopPanel()
	{
		return desktopPanel;
	}

	@Override
	protected DesktopPanel createDesktopPanel( WsdlProject project, int port, String targetUrl, String bindAddress,
			boolean tunnelSSL, String sslEndpoint )
	{
		desktopPanel = new ProSoapMonitorDesktopPanel( project, port, targetUrl, bindAddress, tunnelSSL, sslEndpoint );
		return desktopPanel;
	}

}
