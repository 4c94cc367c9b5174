package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public interface NameGender
{
	public static enum Gender
	{
		Any, Male, Female
	}

	public Gender getGender();

	public void setGender( Gender gender );
}
