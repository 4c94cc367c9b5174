// Stand-in for the SoapUI host core: reads and writes the endpoint of a request for its project.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.AbstractRequestConfig;

public class EndpointSupport
{
	public String getEndpoint( AbstractHttpRequest<AbstractRequestConfig> request )
	{
		return request.getEndpoint();
	}

	public void setEndpoint( AbstractHttpRequest<AbstractRequestConfig> request, String endpoint )
	{
		request.setEndpoint( endpoint );
	}
}
