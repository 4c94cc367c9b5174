package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.UnitedStatesZIPCodePanel;

import java.util.Arrays;

/**
 * United States ZIP codes: five digits, ZIP+4, or either.
 */
public class USZipCodeDataGeneratorProvider extends TemplateValueGenerator
{
	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor result = new GeneratorDescriptor();
		result.setTab( null );
		result.setType( GeneratorType.usZipCode );
		result.setRepetitionCount( 0 );
		result.setRepeatValues( false );
		USZipCodeProperties properties = new USZipCodeProperties();
		properties.setFormat( UnitedStatesZIPCodePanel.FORMAT_TYPE[0] );
		result.setProperties( properties );
		return result;
	}

	public USZipCodeDataGeneratorProvider( USZipCodeProperties properties )
	{
		super( Arrays.asList( UnitedStatesZIPCodePanel.FORMAT_TYPE ).subList( 1, UnitedStatesZIPCodePanel.FORMAT_TYPE.length ),
				properties.getFormat(), '\0', 'X' );
	}
}
