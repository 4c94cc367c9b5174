// Stand-in for the SoapUI host core: a monitor listener that ignores what it is told.
package com.eviware.soapui.impl.wsdl.monitor;

public class MonitorListenerAdapter implements MonitorListener
{
	public void onMessageExchange( WsdlMonitorMessageExchange messageExchange )
	{
	}
}
