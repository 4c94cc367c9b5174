// Stand-in for the SoapUI host core: an assertion type as listed in the add-assertion dialog.
package com.eviware.soapui.impl.wsdl.panels.assertions;

public class AssertionListEntry
{
	private final String name;

	public AssertionListEntry( String typeId, String name, String description )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
