// Stand-in for the SoapUI host core: the kinds of authorization profile.
package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.config.AuthEntryConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;

public class AuthEntries
{
	public static class BaseAuthEntry
	{
		private final AuthEntryConfig config;

		public BaseAuthEntry( AuthEntryConfig config )
		{
			this.config = config;
		}

		public AuthEntryConfig getConfig()
		{
			return config;
		}

		public String getName()
		{
			return config.getName();
		}

		public AuthEntryTypeConfig.Enum getType()
		{
			return config.getType();
		}
	}

	public static class BasicAuthEntry extends BaseAuthEntry
	{
		public BasicAuthEntry( AuthEntryConfig config )
		{
			super( config );
		}

		public String getUsername()
		{
			return getConfig().getUsername();
		}

		public void setUsername( String username )
		{
			getConfig().setUsername( username );
		}

		public String getPassword()
		{
			return getConfig().getPassword();
		}

		public void setPassword( String password )
		{
			getConfig().setPassword( password );
		}

		public String getDomain()
		{
			return getConfig().getDomain();
		}

		public void setDomain( String domain )
		{
			getConfig().setDomain( domain );
		}
	}
}
