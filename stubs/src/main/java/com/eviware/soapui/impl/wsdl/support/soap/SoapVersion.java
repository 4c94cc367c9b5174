// Stand-in for the SoapUI host core: the SOAP versions (1.1 and 1.2) and the names of their envelope elements.
package com.eviware.soapui.impl.wsdl.support.soap;

import javax.xml.namespace.QName;

public enum SoapVersion
{
	Soap11( "http://schemas.xmlsoap.org/soap/envelope/" ), Soap12( "http://www.w3.org/2003/05/soap-envelope" );

	private final String envelopeNamespace;

	private SoapVersion( String envelopeNamespace )
	{
		this.envelopeNamespace = envelopeNamespace;
	}

	public String getEnvelopeNamespace()
	{
		return envelopeNamespace;
	}

	public QName getEnvelopeQName()
	{
		return new QName( envelopeNamespace, "Envelope" );
	}

	public QName getBodyQName()
	{
		return new QName( envelopeNamespace, "Body" );
	}

	public QName getHeaderQName()
	{
		return new QName( envelopeNamespace, "Header" );
	}

	/**
	 * The version whose envelope has the given namespace, or null.
	 */
	public static SoapVersion forEnvelopeNamespace( String namespace )
	{
		for( SoapVersion version : values() )
			if( version.envelopeNamespace.equals( namespace ) )
				return version;
		return null;
	}
}
