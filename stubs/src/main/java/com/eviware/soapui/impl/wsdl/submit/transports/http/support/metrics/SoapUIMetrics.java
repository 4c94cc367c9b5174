// Stand-in for the SoapUI host core: the timings of one HTTP exchange.
package com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics;

public class SoapUIMetrics
{
}
