package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;

/**
 * The endpoint of a service in an environment.
 */
public interface Endpoint
{
	public EnvironmentEndpointConfig getConfig();
}
