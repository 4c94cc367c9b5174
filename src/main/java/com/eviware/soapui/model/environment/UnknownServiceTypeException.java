package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;

/**
 * Thrown when a service type is neither SOAP nor REST.
 */
public class UnknownServiceTypeException extends RuntimeException
{
	public UnknownServiceTypeException( ServiceConfig.Type.Enum type )
	{
		super( "Unknown service type: " + type );
	}
}
