// Stand-in for the SoapUI host core: HermesJMS sessions of a project, read from the hermes-config.xml of a folder.
package com.eviware.soapui.impl.wsdl.submit.transports.jms.util;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

import hermes.Domain;
import hermes.Hermes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.activemq.jndi.ReadOnlyContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HermesUtils
{
	public static final String HERMES_CONFIG_XML = "hermes-config.xml";

	private static final Map<String, Context> contexts = new HashMap<String, Context>();
	private static final Map<String, Map<String, Object>> contextSessions = new HashMap<String, Map<String, Object>>();

	/**
	 * Forgets the contexts read so far and closes their sessions.
	 */
	public static synchronized void flushHermesCache()
	{
		for( Map<String, Object> sessions : contextSessions.values() )
		{
			for( Object hermes : sessions.values() )
			{
				try
				{
					( ( Hermes )hermes ).close();
				}
				catch( JMSException e )
				{
					com.eviware.soapui.SoapUI.logError( e );
				}
			}
		}
		contextSessions.clear();
		contexts.clear();
	}

	/**
	 * A naming context binding each session id named (as &lt;session id="..."/&gt;) in the folder's hermes-config.xml
	 * to its Hermes session.
	 */
	public static synchronized Context hermesContext( WsdlProject project, String hermesConfig ) throws NamingException,
			IOException
	{
		String folder = PropertyExpander.expandProperties( project, hermesConfig );
		Context context = contexts.get( folder );
		if( context == null )
		{
			File file = new File( folder, HERMES_CONFIG_XML );
			if( !file.isFile() )
				throw new IOException( "Missing " + file );
			Map<String, Object> sessions = new LinkedHashMap<String, Object>();
			try
			{
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( file )
						.getElementsByTagName( "session" );
				for( int i = 0; i < nodes.getLength(); i++ )
				{
					String id = ( ( Element )nodes.item( i ) ).getAttribute( "id" );
					sessions.put( id, new Hermes( id ) );
				}
			}
			catch( Exception e )
			{
				throw new IOException( "Invalid " + file + ": " + e.getMessage(), e );
			}
			context = new ReadOnlyContext( new Hashtable<String, Object>(), sessions );
			contexts.put( folder, context );
			contextSessions.put( folder, sessions );
		}
		return context;
	}

	public static String[] getSessionOptions( Context context ) throws NamingException
	{
		List<String> names = new ArrayList<String>();
		NamingEnumeration<NameClassPair> list = context.list( "" );
		while( list.hasMore() )
			names.add( list.next().getName() );
		return names.toArray( new String[names.size()] );
	}

	/**
	 * The first session of the project's HermesJMS configuration.
	 */
	public static Hermes getHermes( WsdlProject project, String hermesConfig ) throws NamingException
	{
		try
		{
			Context context = hermesContext( project, hermesConfig );
			String[] sessions = getSessionOptions( context );
			if( sessions.length == 0 )
				throw new NamingException( "No session in " + hermesConfig );
			return ( Hermes )context.lookup( sessions[0] );
		}
		catch( IOException e )
		{
			NamingException namingException = new NamingException( e.getMessage() );
			namingException.setRootCause( e );
			throw namingException;
		}
	}

	public static void extractDestinations( Hermes hermes, List<Destination> destinations )
	{
		try
		{
			for( javax.jms.Destination destination : hermes.getDestinations() )
			{
				if( destination instanceof Queue )
					destinations.add( new Destination( ( ( Queue )destination ).getQueueName(), Domain.QUEUE ) );
				else if( destination instanceof Topic )
					destinations.add( new Destination( ( ( Topic )destination ).getTopicName(), Domain.TOPIC ) );
			}
		}
		catch( JMSException e )
		{
			com.eviware.soapui.SoapUI.logError( e );
		}
	}
}
