// Stand-in for the SoapUI host core: resolves one kind of property expansion, null when the name is not its kind.
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface PropertyResolver
{
	public String resolveProperty( PropertyExpansionContext context, String name, boolean globalOverride );
}
