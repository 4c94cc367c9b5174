// Stand-in for the SoapUI host core: the transports by protocol; http and https share one HttpClient transport, jms goes over HermesJMS.
package com.eviware.soapui.impl.wsdl.submit;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.HermesJmsRequestTransport;

public class RequestTransportRegistry
{
	private static final Map<String, RequestTransport> transports = new HashMap<String, RequestTransport>();

	static
	{
		HttpClientRequestTransport httpTransport = new HttpClientRequestTransport();
		transports.put( "http", httpTransport );
		transports.put( "https", httpTransport );
		transports.put( "jms", new HermesJmsRequestTransport() );
	}

	public static synchronized RequestTransport getTransport( String protocol ) throws MissingTransportException
	{
		RequestTransport transport = transports.get( protocol.toLowerCase() );
		if( transport == null )
			throw new MissingTransportException( "Missing transport for protocol [" + protocol + "]" );
		return transport;
	}

	/**
	 * The transport of the endpoint's protocol; http when the endpoint names none.
	 */
	public static RequestTransport getTransportForEndpoint( String endpoint ) throws MissingTransportException
	{
		int ix = endpoint == null ? -1 : endpoint.indexOf( "://" );
		return getTransport( ix < 0 ? "http" : endpoint.substring( 0, ix ) );
	}

	public static class MissingTransportException extends Exception
	{
		public MissingTransportException( String message )
		{
			super( message );
		}
	}
}
