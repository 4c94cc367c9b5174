package com.eviware.soapui.model.environment;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * A project property as seen in an environment: it has the project property's name and the environment's value.
 */
public class EnvironmentTestProperty implements RenameableTestProperty
{
	private final TestProperty projectProperty;
	private final PropertyConfig environmentConfig;

	public EnvironmentTestProperty( TestProperty projectProperty, PropertyConfig environmentConfig )
	{
		this.projectProperty = projectProperty;
		this.environmentConfig = environmentConfig;
	}

	@Override
	public String getName()
	{
		return projectProperty.getName();
	}

	@Override
	public void setName( String name )
	{
		if( projectProperty instanceof RenameableTestProperty )
			( ( RenameableTestProperty )projectProperty ).setName( name );
		environmentConfig.setName( name );
	}

	@Override
	public String getDescription()
	{
		return projectProperty.getDescription();
	}

	@Override
	public String getValue()
	{
		return environmentConfig.getValue();
	}

	@Override
	public void setValue( String value )
	{
		environmentConfig.setValue( value );
	}

	@Override
	public boolean isReadOnly()
	{
		return projectProperty.isReadOnly();
	}

	@Override
	public QName getType()
	{
		return projectProperty.getType();
	}

	@Override
	public ModelItem getModelItem()
	{
		return projectProperty.getModelItem();
	}

	@Override
	public String getDefaultValue()
	{
		return projectProperty.getDefaultValue();
	}

	@Override
	public boolean isRequestPart()
	{
		return projectProperty.isRequestPart();
	}

	@Override
	public SchemaType getSchemaType()
	{
		return projectProperty.getSchemaType();
	}
}
