/*
 * Pairs an endpoint's config record with the service that owns it. Both references can be null and
 * can be replaced later through the setters.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;

import javax.annotation.CheckForNull;

public class EndpointImpl implements Endpoint
{
	@CheckForNull
	private EnvironmentEndpointConfig config;
	@CheckForNull
	private Service service;

	public EndpointImpl( EnvironmentEndpointConfig config, Service service )
	{
		setConfig( config );
		this.service = service;
	}

	public Service getService()
	{
		return service;
	}

	public void setService( Service service )
	{
		this.service = service;
	}

	public void setConfig( EnvironmentEndpointConfig config )
	{
		this.config = config;
	}

	@Override
	public EnvironmentEndpointConfig getConfig()
	{
		return config;
	}
	

}
