// Stand-in for the SoapUI host core: a property whose name can be changed.
package com.eviware.soapui.model.testsuite;

public interface RenameableTestProperty extends TestProperty
{
	public void setName( String name );
}
