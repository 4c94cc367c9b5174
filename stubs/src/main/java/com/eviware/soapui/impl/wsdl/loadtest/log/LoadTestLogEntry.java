// Stand-in for the SoapUI host core: an entry of a load test's log.
package com.eviware.soapui.impl.wsdl.loadtest.log;

public interface LoadTestLogEntry
{
	public long getTimeStamp();
}
