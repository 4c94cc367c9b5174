package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * Female names: first name, last name or both.
 */
public class FemaleNameGeneratedValueInternalProvider extends PersonNameGenerator
{
	public FemaleNameGeneratedValueInternalProvider()
	{
		super( GeneratorAtomValuesLibrary.FemaleFirstNames );
	}
}
