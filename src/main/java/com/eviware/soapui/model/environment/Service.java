package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;

/**
 * A service of an environment, reached at its endpoint.
 */
public interface Service
{
	public Endpoint getEndpoint();

	public String getName();

	public ServiceConfig.Type.Enum getType();

	public void release();
}
