package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class UKPostCodesProperties extends AdditionalProperties
{
	private String postCodeTemplate;

	public String getPostCodeTemplate()
	{
		return postCodeTemplate;
	}

	public void setPostCodeTemplate( String postCodeTemplate )
	{
		isUpdated = true;
		this.postCodeTemplate = postCodeTemplate;
	}
}
