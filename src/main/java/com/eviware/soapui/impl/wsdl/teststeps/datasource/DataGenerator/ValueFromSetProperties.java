package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class ValueFromSetProperties extends AdditionalProperties
{
	private String[] strings;
	private boolean sequence;

	public String[] getStrings()
	{
		return strings;
	}

	public void setStrings( String[] strings )
	{
		isUpdated = true;
		this.strings = strings;
	}

	public boolean isSequence()
	{
		return sequence;
	}

	public void setSequence( boolean sequence )
	{
		isUpdated = true;
		this.sequence = sequence;
	}
}
