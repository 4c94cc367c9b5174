package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * Street addresses: a house number, a street name and a suffix, cut to the maximum length when it is restricted.
 */
public class StreetGeneratedValueProvider extends BaseParrotProvider implements GeneratedDataValue
{
	private final StreetProperties properties;
	private final IntegerGeneratedValueProviderInternal houseNumbers = new IntegerGeneratedValueProviderInternal( 1,
			9999, IntegerGeneratedValueProviderInternal.Radix.Decimal, false, 1 );
	private final StringInternalGenerator streetNames = new StringInternalGenerator(
			GeneratorAtomValuesLibrary.StreetNames );
	private final StringInternalGenerator suffixes = new StringInternalGenerator(
			GeneratorAtomValuesLibrary.StreetSuffixes );

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor result = new GeneratorDescriptor();
		result.setTab( null );
		result.setType( GeneratorType.address );
		result.setRepetitionCount( 0 );
		result.setRepeatValues( false );
		result.setProperties( new StreetProperties() );
		return result;
	}

	public StreetGeneratedValueProvider( StreetProperties properties )
	{
		this.properties = properties;
	}

	private String generateStreet()
	{
		String street = houseNumbers.getNewValue() + " " + streetNames.getNewValue() + " " + suffixes.getNewValue();
		if( properties.isLengthRestricted() && street.length() > properties.getMaxLength() )
			street = street.substring( 0, properties.getMaxLength() ).trim();
		return street;
	}

	@Override
	public String getValue()
	{
		return getNextValue( generateStreet() );
	}

	@Override
	public String getNewValue()
	{
		return generateStreet();
	}
}
