package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * Male names: first name, last name or both.
 */
public class MaleNameGeneratedValueInternalProvider extends PersonNameGenerator
{
	public MaleNameGeneratedValueInternalProvider()
	{
		super( GeneratorAtomValuesLibrary.MaleFirstNames );
	}
}
