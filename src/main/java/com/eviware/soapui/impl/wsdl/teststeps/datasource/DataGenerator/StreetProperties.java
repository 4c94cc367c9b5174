package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class StreetProperties extends AdditionalProperties
{
	private boolean lengthRestricted;
	private int maxLength = 20;

	public boolean isLengthRestricted()
	{
		return lengthRestricted;
	}

	public void restrictLength( boolean lengthRestricted )
	{
		isUpdated = true;
		this.lengthRestricted = lengthRestricted;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength( int maxLength )
	{
		isUpdated = true;
		this.maxLength = maxLength;
	}
}
