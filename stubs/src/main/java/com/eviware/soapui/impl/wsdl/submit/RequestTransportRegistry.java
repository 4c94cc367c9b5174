// Stand-in for the SoapUI host core: the transports by protocol; http and https share one HttpClient transport.
package com.eviware.soapui.impl.wsdl.submit;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;

public class RequestTransportRegistry
{
	private static final Map<String, RequestTransport> transports = new HashMap<String, RequestTransport>();

	static
	{
		HttpClientRequestTransport httpTransport = new HttpClientRequestTransport();
		transports.put( "http", httpTransport );
		transports.put( "https", httpTransport );
	}

	public static synchronized RequestTransport getTransport( String protocol ) throws MissingTransportException
	{
		RequestTransport transport = transports.get( protocol.toLowerCase() );
		if( transport == null )
			throw new MissingTransportException( "Missing transport for protocol [" + protocol + "]" );
		return transport;
	}

	public static class MissingTransportException extends Exception
	{
		public MissingTransportException( String message )
		{
			super( message );
		}
	}
}
