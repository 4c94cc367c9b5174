package com.welvitro.servicev.core.model.jms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageEOFException;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JmsMessageWrapperFactoryTest
{
	private final ObjectMapper mapper = new ObjectMapper();

	@Test
	public void wrapsEachMessageTypeAndReadsItBackFromJson() throws Exception
	{
		TextMessageWrapper text = ( TextMessageWrapper )wrapAndUnwrap( message( TextMessage.class, "hello" ) );
		assertEquals( "hello", text.getMessageContent() );
		assertEquals( "TEXT", text.getMessageType() );
		assertEquals( "42", text.getMessageProperties().get( "orderId" ) );

		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put( "city", "Oslo" );
		MapMessageWrapper mapWrapper = ( MapMessageWrapper )wrapAndUnwrap( message( MapMessage.class, map ) );
		assertEquals( map, mapWrapper.getMessageContent() );

		BytesMessageWrapper bytes = ( BytesMessageWrapper )wrapAndUnwrap( message( BytesMessage.class, new byte[] { 1, 2, 3 } ) );
		assertArrayEquals( new byte[] { 1, 2, 3 }, bytes.messageContent );

		StreamMessageWrapper stream = ( StreamMessageWrapper )wrapAndUnwrap( message( StreamMessage.class, Arrays.asList( "a", 7 ) ) );
		assertEquals( Arrays.<Object>asList( "a", 7 ), stream.getMessageContent() );

		ObjectMessageWrapper object = ( ObjectMessageWrapper )wrapAndUnwrap( message( ObjectMessage.class, "payload" ) );
		assertEquals( "payload", object.getMessageContent() );

		MessageWrapper empty = wrapAndUnwrap( message( Message.class, null ) );
		assertTrue( empty instanceof EmptyMessageWrapper );
		assertEquals( "NOTHING", empty.getMessageType() );

		assertNull( JmsMessageWrapperFactory.createWrapperFor( null ) );
	}

	private MessageWrapper wrapAndUnwrap( Message message ) throws Exception
	{
		MessageWrapper wrapper = JmsMessageWrapperFactory.createWrapperFor( message );
		MessageWrapper read = mapper.readValue( mapper.writeValueAsString( wrapper ), MessageWrapper.class );
		assertEquals( wrapper.getClass(), read.getClass() );
		return read;
	}

	// a message of the given type with one property "orderId" and the given body
	private static Message message( Class<? extends Message> type, final Object body )
	{
		InvocationHandler handler = new InvocationHandler()
		{
			private Iterator<?> stream = body instanceof Iterable ? ( ( Iterable<?> )body ).iterator() : null;

			public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
			{
				String name = method.getName();
				if( name.equals( "getPropertyNames" ) )
					return Collections.enumeration( Collections.singleton( "orderId" ) );
				if( name.equals( "getStringProperty" ) )
					return "42";
				if( name.equals( "getText" ) || ( name.equals( "getObject" ) && args == null ) )
					return body;
				if( name.equals( "getMapNames" ) )
					return Collections.enumeration( ( ( Map<?, ?> )body ).keySet() );
				if( name.equals( "getObject" ) )
					return ( ( Map<?, ?> )body ).get( args[0] );
				if( name.equals( "getBodyLength" ) )
					return ( long )( ( byte[] )body ).length;
				if( name.equals( "readBytes" ) )
				{
					System.arraycopy( body, 0, args[0], 0, ( ( byte[] )body ).length );
					return ( ( byte[] )body ).length;
				}
				if( name.equals( "readObject" ) )
				{
					if( !stream.hasNext() )
						throw new MessageEOFException( "end of stream" );
					return stream.next();
				}
				if( name.equals( "reset" ) )
					return null;
				if( name.equals( "toString" ) )
					return "message";
				throw new UnsupportedOperationException( name );
			}
		};
		return ( Message )Proxy.newProxyInstance( JmsMessageWrapperFactoryTest.class.getClassLoader(), new Class<?>[] { type }, handler );
	}
}
