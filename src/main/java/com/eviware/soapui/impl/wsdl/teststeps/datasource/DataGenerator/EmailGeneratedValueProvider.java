package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * E-mail addresses of the form first.last@domain, from the name lists and example domains.
 */
public class EmailGeneratedValueProvider extends BaseParrotProvider implements GeneratedDataValue
{
	private final StringInternalGenerator maleFirstNames = new StringInternalGenerator(
			GeneratorAtomValuesLibrary.MaleFirstNames );
	private final StringInternalGenerator femaleFirstNames = new StringInternalGenerator(
			GeneratorAtomValuesLibrary.FemaleFirstNames );
	private final StringInternalGenerator lastNames = new StringInternalGenerator( GeneratorAtomValuesLibrary.LastNames );
	private final StringInternalGenerator domains = new StringInternalGenerator( GeneratorAtomValuesLibrary.EmailDomains );

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor result = new GeneratorDescriptor();
		result.setTab( null );
		result.setType( GeneratorType.email );
		result.setRepetitionCount( 0 );
		result.setRepeatValues( false );
		result.setProperties( new EmailProperties() );
		return result;
	}

	private String generateEmail()
	{
		String firstName = RandomUtils.getNext( 0, 2 ) == 0 ? maleFirstNames.getNewValue() : femaleFirstNames
				.getNewValue();
		return ( firstName + "." + lastNames.getNewValue() ).toLowerCase() + "@" + domains.getNewValue();
	}

	@Override
	public String getValue()
	{
		return getNextValue( generateEmail() );
	}

	@Override
	public String getNewValue()
	{
		return generateEmail();
	}
}
