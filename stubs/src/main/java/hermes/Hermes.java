// Stand-in for HermesJMS: a session on a JMS provider; it hands on to an embedded ActiveMQ broker named by the session id.
package hermes;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQDestination;

public class Hermes
{
	private final String id;
	private Connection connection;
	private Session session;

	/**
	 * A session on the in-JVM broker "vm://id" (started on first use, not persistent).
	 */
	public Hermes( String id )
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	private synchronized Session getSession() throws JMSException
	{
		if( session == null )
		{
			connection = new ActiveMQConnectionFactory( "vm://" + id + "?broker.persistent=false&broker.useJmx=false" )
					.createConnection();
			connection.start();
			session = connection.createSession( false, Session.AUTO_ACKNOWLEDGE );
		}
		return session;
	}

	public Destination getDestination( String name, Domain domain ) throws JMSException
	{
		return domain == Domain.TOPIC ? getSession().createTopic( name ) : getSession().createQueue( name );
	}

	public TextMessage createTextMessage( String text ) throws JMSException
	{
		return getSession().createTextMessage( text );
	}

	public void send( Destination destination, Message message ) throws JMSException
	{
		MessageProducer producer = getSession().createProducer( destination );
		try
		{
			producer.send( message );
		}
		finally
		{
			producer.close();
		}
	}

	/**
	 * The next message on the destination, or null if none comes within the timeout (ms).
	 */
	public Message receive( Destination destination, Domain domain, long timeout ) throws JMSException
	{
		MessageConsumer consumer = getSession().createConsumer( destination );
		try
		{
			return consumer.receive( timeout );
		}
		finally
		{
			consumer.close();
		}
	}

	/**
	 * The queues and topics that exist on the session's broker (advisory and temporary ones left out).
	 */
	public List<Destination> getDestinations() throws JMSException
	{
		getSession();
		List<Destination> result = new ArrayList<Destination>();
		BrokerService broker = BrokerRegistry.getInstance().lookup( id );
		if( broker == null )
			return result;
		try
		{
			for( ActiveMQDestination destination : broker.getBroker().getDestinations() )
			{
				if( !destination.isTemporary() && !destination.getPhysicalName().startsWith( "ActiveMQ." ) )
					result.add( destination );
			}
		}
		catch( Exception e )
		{
			JMSException jmsException = new JMSException( e.getMessage() );
			jmsException.setLinkedException( e );
			throw jmsException;
		}
		return result;
	}

	public synchronized void close() throws JMSException
	{
		if( connection != null )
			connection.close();
		connection = null;
		session = null;
	}
}
