// Stand-in for the SoapUI host core: a property shown under a name of its own.
package com.eviware.soapui.model.testsuite;

public interface DisplayableTestProperty extends TestProperty
{
	public String getDisplayName();
}
