package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.List;

/**
 * Builds a person's name of the set kind from a list of first names and the common list of last names.
 */
abstract class PersonNameGenerator
{
	private final StringInternalGenerator firstNames;
	private final StringInternalGenerator lastNames = new StringInternalGenerator(
			GeneratorAtomValuesLibrary.LastNames );
	private NameValueConsistency.NameType nameType = NameValueConsistency.NameType.Full;

	protected PersonNameGenerator( List<String> firstNames )
	{
		this.firstNames = new StringInternalGenerator( firstNames );
	}

	public void setNameType( NameValueConsistency.NameType nameType )
	{
		this.nameType = nameType;
	}

	public String getNewValue()
	{
		if( nameType == NameValueConsistency.NameType.FirstName )
			return firstNames.getNewValue();
		if( nameType == NameValueConsistency.NameType.LastName )
			return lastNames.getNewValue();
		return firstNames.getNewValue() + " " + lastNames.getNewValue();
	}
}
