package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.model.ModelItem;

/**
 * A property of an environment, held in the environment's config.
 */
public class PropertyImpl implements Property
{
	private PropertyConfig config;
	private EnvironmentImpl environment;
	private final ModelItem modelItem;

	public PropertyImpl( PropertyConfig config, EnvironmentImpl environment, ModelItem modelItem )
	{
		this.config = config;
		this.environment = environment;
		this.modelItem = modelItem;
	}

	public PropertyConfig getConfig()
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
	public String getValue()
	{
		return config.getValue();
	}

	public void setValue( String value )
	{
		config.setValue( value );
	}

	@Override
	public void release()
	{
		environment = null;
	}
}
