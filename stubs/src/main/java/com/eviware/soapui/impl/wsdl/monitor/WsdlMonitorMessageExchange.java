// Stand-in for the SoapUI host core: a message exchange recorded by the HTTP monitor.
package com.eviware.soapui.impl.wsdl.monitor;

import java.net.URL;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.impl.wsdl.WsdlOperation;

public abstract class WsdlMonitorMessageExchange implements MessageExchange
{
	/**
	 * The URL the request was sent to, without its query.
	 */
	public abstract URL getTargetUrl();

	/**
	 * The query of the request URL, or null.
	 */
	public abstract String getQueryParameters();

	public abstract String getRequestMethod();

	/**
	 * Readies the recorded exchange for reading, given the WS-Security processing of its request and response (may be null).
	 */
	public abstract void prepare( Object requestWss, Object responseWss );

	/**
	 * The operation of the project that the exchange belongs to, or null.
	 */
	public abstract WsdlOperation getOperation();
}
