// Stand-in for the SoapUI host core: a model item holding property expansions.
package com.eviware.soapui.model.propertyexpansion;

public interface PropertyExpansionContainer
{
	public PropertyExpansion[] getPropertyExpansions();
}
