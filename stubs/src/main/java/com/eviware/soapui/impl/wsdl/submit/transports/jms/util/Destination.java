// Stand-in for the SoapUI host core: a JMS destination (queue or topic) named in a HermesJMS session.
package com.eviware.soapui.impl.wsdl.submit.transports.jms.util;

import hermes.Domain;

public class Destination
{
	private final String destinationName;
	private final Domain domain;

	public Destination( String destinationName, Domain domain )
	{
		this.destinationName = destinationName;
		this.domain = domain;
	}

	public String getDestinationName()
	{
		return destinationName;
	}

	public Domain getDomain()
	{
		return domain;
	}

	public String toString()
	{
		return destinationName;
	}
}
