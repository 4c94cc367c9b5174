// Stand-in for the SoapUI host core: the authorization profiles held in a project's config.
package com.eviware.soapui.impl.AuthRepository;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.AuthEntryConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.AuthRepositoryConfig;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

public class DefaultAuthRepository implements AuthRepository
{
	private final AuthRepositoryConfig config;
	private final List<AuthEntries.BaseAuthEntry> entries = new ArrayList<AuthEntries.BaseAuthEntry>();

	public DefaultAuthRepository( AuthRepositoryConfig config )
	{
		this.config = config;
		for( AuthEntryConfig entryConfig : config.getAuthEntryList() )
			entries.add( buildEntry( entryConfig ) );
	}

	private static AuthEntries.BaseAuthEntry buildEntry( AuthEntryConfig entryConfig )
	{
		return AuthEntryTypeConfig.BASIC.equals( entryConfig.getType() ) ? new AuthEntries.BasicAuthEntry( entryConfig )
				: new AuthEntries.BaseAuthEntry( entryConfig );
	}

	public AuthEntries.BaseAuthEntry getEntry( String name )
	{
		for( AuthEntries.BaseAuthEntry entry : entries )
			if( entry.getName().equals( name ) )
				return entry;
		return null;
	}

	public List<AuthEntries.BaseAuthEntry> getEntryList()
	{
		return new ArrayList<AuthEntries.BaseAuthEntry>( entries );
	}

	public AuthEntries.BaseAuthEntry createEntry( AuthEntryTypeConfig.Enum type, String name )
	{
		AuthEntryConfig entryConfig = config.addNewAuthEntry();
		entryConfig.setType( type );
		entryConfig.setName( name );
		AuthEntries.BaseAuthEntry entry = buildEntry( entryConfig );
		entries.add( entry );
		return entry;
	}

	/**
	 * The property expansions in the profiles' settings; the stand-in's profiles hold none.
	 */
	public PropertyExpansion[] getPropertyExpansions()
	{
		return new PropertyExpansion[0];
	}
}
