// Stand-in for the SoapUI host core: the JMS transport, which sends a request's body over a HermesJMS session and reads the reply.
package com.eviware.soapui.impl.wsdl.submit.transports.jms;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.SinglePartHttpResponse;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToStringsMap;

import hermes.Domain;
import hermes.Hermes;

public class HermesJmsRequestTransport implements RequestTransport
{
	public static final long RECEIVE_TIMEOUT = 5000;

	/**
	 * The endpoint jms://session::send::receive names the Hermes session and the destinations (queue_name or
	 * topic_name, "-" for none): the expanded body goes to the send destination as a text message and the response is
	 * the reply read from the receive destination. It is set on the request and returned.
	 */
	public HttpResponse sendRequest( SubmitContext context, AbstractHttpRequest<?> request ) throws Exception
	{
		String content = PropertyExpander.expandProperties( context, request.getRequestContent() );
		String[] parts = PropertyExpander.expandProperties( context, request.getEndpoint() ).substring( "jms://".length() )
				.split( "::" );
		long timestamp = System.currentTimeMillis();
		long start = System.nanoTime();
		Hermes hermes = new Hermes( parts[0] );
		try
		{
			if( parts.length > 1 && !"-".equals( parts[1] ) )
				hermes.send( destination( hermes, parts[1] ), hermes.createTextMessage( content == null ? "" : content ) );

			String reply = null;
			if( parts.length > 2 && !"-".equals( parts[2] ) )
			{
				Message message = hermes.receive( destination( hermes, parts[2] ), domain( parts[2] ), RECEIVE_TIMEOUT );
				if( message == null )
					throw new IOException( "No message received on [" + parts[2] + "]" );
				reply = message instanceof TextMessage ? ( ( TextMessage )message ).getText() : message.toString();
			}

			SinglePartHttpResponse response = new SinglePartHttpResponse( request, content, new StringToStringsMap(), 0,
					null, new StringToStringsMap(), reply == null ? null : reply.getBytes( StandardCharsets.UTF_8 ),
					timestamp, ( System.nanoTime() - start ) / 1000000 );
			request.setResponse( response, context );
			return response;
		}
		finally
		{
			hermes.close();
		}
	}

	private static Domain domain( String name )
	{
		return name.startsWith( "topic_" ) ? Domain.TOPIC : Domain.QUEUE;
	}

	private static Destination destination( Hermes hermes, String name ) throws JMSException
	{
		return hermes.getDestination( name.substring( name.indexOf( '_' ) + 1 ), domain( name ) );
	}
}
