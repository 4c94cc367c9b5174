package com.eviware.soapui.model.environment;

/**
 * A service of an environment, reached at its endpoint.
 */
public interface Service
{
	public Endpoint getEndpoint();
}
