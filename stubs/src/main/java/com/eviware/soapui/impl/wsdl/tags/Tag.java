// Stand-in for the SoapUI host core: a named tag that test cases can carry.
package com.eviware.soapui.impl.wsdl.tags;

public class Tag
{
	private final String name;

	public Tag( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
