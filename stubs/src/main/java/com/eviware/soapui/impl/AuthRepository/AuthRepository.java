// Stand-in for the SoapUI host core: a project's named authorization profiles.
package com.eviware.soapui.impl.AuthRepository;

import java.util.List;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

public interface AuthRepository
{
	public AuthEntries.BaseAuthEntry getEntry( String name );

	public List<AuthEntries.BaseAuthEntry> getEntryList();

	public AuthEntries.BaseAuthEntry createEntry( AuthEntryTypeConfig.Enum type, String name );

	public PropertyExpansion[] getPropertyExpansions();
}
