// Stand-in for the SoapUI host core: told of each message exchange that the HTTP monitor records.
package com.eviware.soapui.impl.wsdl.monitor;

public interface MonitorListener
{
	public void onMessageExchange( WsdlMonitorMessageExchange messageExchange );
}
