// Stand-in for the SoapUI host core: an item built by a registry from its configuration.
package com.eviware.soapui.support.registry;

public interface RegistryEntry<C, O>
{
	public void init( C config, O owner );
}
