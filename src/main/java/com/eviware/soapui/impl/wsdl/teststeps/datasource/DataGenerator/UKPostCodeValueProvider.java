package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.Arrays;

/**
 * United Kingdom postcodes in one of the formats (A = letter, 9 = digit), or in any of them.
 */
public class UKPostCodeValueProvider extends TemplateValueGenerator
{
	public static final String[] FORMAT_TYPE = { ALL, "A9 9AA", "A9A 9AA", "A99 9AA", "AA9 9AA", "AA9A 9AA",
			"AA99 9AA" };

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor result = new GeneratorDescriptor();
		result.setTab( null );
		result.setType( GeneratorType.ukPostCode );
		result.setRepetitionCount( 0 );
		result.setRepeatValues( false );
		UKPostCodesProperties properties = new UKPostCodesProperties();
		properties.setPostCodeTemplate( FORMAT_TYPE[0] );
		result.setProperties( properties );
		return result;
	}

	public UKPostCodeValueProvider( UKPostCodesProperties properties )
	{
		super( Arrays.asList( FORMAT_TYPE ).subList( 1, FORMAT_TYPE.length ), properties.getPostCodeTemplate(), 'A', '9' );
	}
}
