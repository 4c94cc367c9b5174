// Stand-in for the SoapUI host core: launches an HTTP monitor for a project and opens its panel on the desktop.
package com.eviware.soapui.impl.wsdl.actions.monitor;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;

public class SoapMonitorAction extends AbstractSoapUIAction<WsdlProject>
{
	public static final String SOAPUI_ACTION_ID = "SoapMonitorAction";

	public SoapMonitorAction()
	{
		super( "Launch HTTP Monitor", "Launches an HTTP traffic monitor for this project" );
	}

	/**
	 * Asks for the local port and the target endpoint (none: the monitor acts as an HTTP proxy), then opens the monitor.
	 */
	public void perform( WsdlProject project, Object param )
	{
		String port = UISupport.prompt( "Local port of the monitor", "Launch HTTP Monitor", "8081" );
		if( port == null )
			return;
		String targetUrl = UISupport.prompt( "Endpoint to forward to (empty: act as an HTTP proxy)",
				"Launch HTTP Monitor", "" );
		if( targetUrl == null )
			return;

		try
		{
			DesktopPanel panel = createDesktopPanel( project, Integer.parseInt( port.trim() ), targetUrl, null, false, null );
			if( SoapUI.getDesktop() != null )
				SoapUI.getDesktop().showDesktopPanel( panel );
		}
		catch( NumberFormatException e )
		{
			UISupport.showErrorMessage( "Not a port number: " + port );
		}
	}

	protected DesktopPanel createDesktopPanel( WsdlProject project, int port, String targetUrl, String bindAddress,
			boolean tunnelSSL, String sslEndpoint )
	{
		JXToolBar toolbar = UISupport.createToolbar();
		return new DefaultDesktopPanel( "HTTP Monitor [" + project.getName() + "]", null, new SoapMonitor( project,
				port, targetUrl, bindAddress, toolbar, tunnelSSL, sslEndpoint ) );
	}
}
