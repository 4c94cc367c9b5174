// Stand-in for the SoapUI host core: the parameters of a REST request, in order.
package com.eviware.soapui.impl.rest.support;

public interface RestParamsPropertyHolder
{
	public int getPropertyCount();

	public RestParamProperty getPropertyAt( int index );
}
