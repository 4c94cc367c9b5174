// Stand-in for the SoapUI host core: the HTTP monitor's proxy server, recording what passes through it.
package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;

public interface SoapMonitorEngine
{
	public void start( WsdlProject project, int localPort, SoapMonitorListenerCallBack callBack );

	public void stop();

	public boolean isRunning();

	public int getPort();

	/**
	 * Only exchanges whose response has one of these content types are recorded.
	 */
	public void setIncludedContentTypes( ContentTypes contentTypes );
}
