// Stand-in for the SoapUI host core: passes the exchanges recorded by a monitor engine on to its listeners.
package com.eviware.soapui.impl.wsdl.monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoapMonitorListenerCallBack
{
	private final List<MonitorListener> listeners = new CopyOnWriteArrayList<MonitorListener>();

	public void addSoapMonitorListener( MonitorListener listener )
	{
		listeners.add( listener );
	}

	public void fireOnMessageExchange( WsdlMonitorMessageExchange messageExchange )
	{
		for( MonitorListener listener : listeners )
			listener.onMessageExchange( messageExchange );
	}
}
