package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.ModelItem;

/**
 * A SOAP or REST service of an environment and the endpoint it is reached at, held in the environment's config.
 */
public class ServiceImpl implements Service
{
	private ServiceConfig config;
	private EnvironmentImpl environment;
	private final ModelItem modelItem;
	private EndpointImpl endpoint;

	public ServiceImpl( ServiceConfig config, EnvironmentImpl environment, ModelItem modelItem )
	{
		this.config = config;
		this.environment = environment;
		this.modelItem = modelItem;
		if( config.isSetEndpoint() )
			endpoint = new EndpointImpl( config.getEndpoint(), this );
	}

	public ServiceConfig getConfig()
	{
		return config;
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public EnvironmentImpl getEnvironment()
	{
		return environment;
	}

	public void setEnvironment( EnvironmentImpl environment )
	{
		this.environment = environment;
	}

	@Override
	public String getName()
	{
		return config.getName();
	}

	public void setName( String name )
	{
		config.setName( name );
	}

	@Override
	public ServiceConfig.Type.Enum getType()
	{
		return config.getType();
	}

	public void setType( ServiceConfig.Type.Enum type )
	{
		config.setType( type );
	}

	@Override
	public Endpoint getEndpoint()
	{
		return endpoint;
	}

	public void setEndpoint( EndpointImpl endpoint )
	{
		this.endpoint = endpoint;
	}

	@Override
	public void release()
	{
		environment = null;
	}
}
