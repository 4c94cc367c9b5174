package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.support.registry.AbstractRegistry;

/**
 * The kinds of property a DataGenerator step can hold, by type name.
 */
public class DataGeneratorPropertyRegistry extends
		AbstractRegistry<DataGeneratorProperty, DataGeneratorPropertyConfig, WsdlDataGeneratorTestStep>
{
	private static DataGeneratorPropertyRegistry instance;

	public DataGeneratorPropertyRegistry()
	{
		mapType( TemplateProperty.TYPE, TemplateProperty.class );
		mapType( ScriptProperty.TYPE, ScriptProperty.class );
	}

	public static synchronized DataGeneratorPropertyRegistry get()
	{
		if( instance == null )
			instance = new DataGeneratorPropertyRegistry();

		return instance;
	}

	@Override
	protected DataGeneratorPropertyConfig addNewConfig( WsdlDataGeneratorTestStep step )
	{
		return step.getDataGeneratorStepConfig().addNewProperty();
	}
}
