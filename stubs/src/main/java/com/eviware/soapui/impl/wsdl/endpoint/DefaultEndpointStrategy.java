// Stand-in for the SoapUI host core: the credentials and WSS settings a project keeps per endpoint.
package com.eviware.soapui.impl.wsdl.endpoint;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.impl.wsdl.WsdlProject;

public class DefaultEndpointStrategy
{
	private final Map<String, EndpointDefaults> defaults = new HashMap<String, EndpointDefaults>();
	private WsdlProject project;

	public void init( WsdlProject project )
	{
		this.project = project;
	}

	public WsdlProject getProject()
	{
		return project;
	}

	/**
	 * The settings kept for the endpoint, created empty the first time it is asked for.
	 */
	public EndpointDefaults getEndpointDefaults( String endpoint )
	{
		EndpointDefaults result = defaults.get( endpoint );
		if( result == null )
		{
			result = new EndpointDefaults();
			defaults.put( endpoint, result );
		}
		return result;
	}

	public static class EndpointDefaults
	{
		private String username;
		private String password;
		private String domain;
		private String incomingWss;
		private String outgoingWss;
		private String wssTimeToLive;
		private String wssType;

		public String getUsername()
		{
			return username;
		}

		public void setUsername( String username )
		{
			this.username = username;
		}

		public String getPassword()
		{
			return password;
		}

		public void setPassword( String password )
		{
			this.password = password;
		}

		public String getDomain()
		{
			return domain;
		}

		public void setDomain( String domain )
		{
			this.domain = domain;
		}

		public String getIncomingWss()
		{
			return incomingWss;
		}

		public String getOutgoingWss()
		{
			return outgoingWss;
		}

		public String getWssTimeToLive()
		{
			return wssTimeToLive;
		}

		public String getWssType()
		{
			return wssType;
		}
	}
}
