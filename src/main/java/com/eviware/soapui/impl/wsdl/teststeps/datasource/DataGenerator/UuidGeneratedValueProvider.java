package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.UUID;

/**
 * Random GUIDs.
 */
public class UuidGeneratedValueProvider extends BaseParrotProvider implements GeneratedDataValue
{
	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor result = new GeneratorDescriptor();
		result.setTab( null );
		result.setType( GeneratorType.guid );
		result.setRepetitionCount( 0 );
		result.setRepeatValues( false );
		result.setProperties( new GuidProperties() );
		return result;
	}

	@Override
	public String getValue()
	{
		return getNextValue( getNewValue() );
	}

	@Override
	public String getNewValue()
	{
		return UUID.randomUUID().toString();
	}
}
