// Stand-in for the SoapUI host core: picks which endpoints an endpoint list offers.
package com.eviware.soapui.impl.support;

public interface EndpointFilter
{
	/**
	 * The endpoints to offer out of the given ones.
	 */
	public String[] filter( String[] endpoints );
}
