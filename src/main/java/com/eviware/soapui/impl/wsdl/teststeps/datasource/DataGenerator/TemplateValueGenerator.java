package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.List;

/**
 * Fills a code template: each letter placeholder becomes a random capital letter, each digit placeholder a random
 * digit, anything else is kept. The template "All" picks one of the other templates for each value.
 */
abstract class TemplateValueGenerator extends BaseParrotProvider implements GeneratedDataValue
{
	static final String ALL = "All";

	private final List<String> templates;
	private final String template;
	private final char letter;
	private final char digit;
	private final StringInternalGenerator letters = new StringInternalGenerator(
			GeneratorAtomValuesLibrary.EnAlphabetUpperCase );
	private final StringInternalGenerator digits = new StringInternalGenerator( GeneratorAtomValuesLibrary.Digits );

	protected TemplateValueGenerator( List<String> templates, String template, char letter, char digit )
	{
		if( template == null || !( ALL.equals( template ) || templates.contains( template ) ) )
			throw new IllegalArgumentException( "Unknown format: " + template );

		this.templates = templates;
		this.template = template;
		this.letter = letter;
		this.digit = digit;
	}

	private String generate()
	{
		String current = ALL.equals( template ) ? templates.get( RandomUtils.getNext( 0, templates.size() ) ) : template;
		StringBuilder result = new StringBuilder();
		for( char c : current.toCharArray() )
		{
			if( c == letter )
				result.append( letters.getNewValue() );
			else if( c == digit )
				result.append( digits.getNewValue() );
			else
				result.append( c );
		}
		return result.toString();
	}

	@Override
	public String getValue()
	{
		return getNextValue( generate() );
	}

	@Override
	public String getNewValue()
	{
		return generate();
	}
}
