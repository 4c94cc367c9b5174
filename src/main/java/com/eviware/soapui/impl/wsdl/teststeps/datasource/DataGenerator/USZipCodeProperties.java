package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class USZipCodeProperties extends AdditionalProperties
{
	private String format;

	public String getFormat()
	{
		return format;
	}

	public void setFormat( String format )
	{
		isUpdated = true;
		this.format = format;
	}
}
