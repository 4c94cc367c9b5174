package com.eviware.soapui.ready.jms;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.util.Destination;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.util.HermesUtils;

import hermes.Hermes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;

public class JmsConfigUtils
{
	private JmsConfigUtils()
	{
	}


	public static Context getHermesContext( final WsdlProject project, final String hermesConfig )	throws NamingException, IOException
	{
		// The Hermes cache is flushed on every call, before the context for this project and
		// config is asked for.
		HermesUtils.flushHermesCache();
		return HermesUtils.hermesContext( project, hermesConfig );
	}

	public static String[] getSessionOptions( final WsdlProject project, final String hermesConfig )
	{
		// Any exception from the lookup ends here, so callers get a zero-length array rather than
		// an exception.
		try
		{
			return HermesUtils.getSessionOptions( getHermesContext( project, hermesConfig ) );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			SoapUI.log.warn( "no HermesJMS context!" );
			return new String[ 0 ];
		}
	}

	public static String createTargetJmsString( final String serverId, final String sessionId )
	{
		final StringBuilder jmsTarget = new StringBuilder( "jms://" );
		jmsTarget.append( serverId );
		if( !"-".equals( sessionId ) )
		{
			jmsTarget.append( "::" + sessionId );
		}
		jmsTarget.append( "::-" );
		return jmsTarget.toString();
	}

	public static List<Destination> getDestinations( final WsdlProject project, final String hermesConfig )
	{
		try
		{
			return getDestinations( HermesUtils.getHermes( project, hermesConfig ) );
		}
		catch( NamingException e )
		{
			SoapUI.logError( e );
		}
		// Only a NamingException leads here. The list returned is the immutable empty list, unlike
		// the mutable ArrayList from the Hermes overload.
		return Collections.emptyList();
	}

	public static List<Destination> getDestinations( final Hermes hermes )
	{
		List<Destination> list = new ArrayList<Destination>();
		HermesUtils.extractDestinations( hermes, list );
		return list;
	}

	public static String createSourceJmsString( final String serverId, final String sessionId )
	{
		final StringBuilder jmsTarget = new StringBuilder( "jms://" );
		jmsTarget.append( serverId + "::" + "-" );

		if( !"-".equals( sessionId ) )
		{
			jmsTarget.append( "::" + sessionId );
		}
		return jmsTarget.toString();
	}

}
