// Stand-in for the SoapUI host core: the names of the SOAP-encoding attributes that sample messages treat apart.
package com.eviware.soapui.impl.wsdl.support.xsd;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

public class SampleXmlUtil
{
	public static final QName XSI_TYPE = new QName( "http://www.w3.org/2001/XMLSchema-instance", "type" );
	public static final QName ENC_ARRAYTYPE = new QName( "http://schemas.xmlsoap.org/soap/encoding/", "arrayType" );

	/**
	 * The SOAP-encoding reference attributes, left out of messages.
	 */
	public static final Set<QName> SKIPPED_SOAP_ATTRS = new HashSet<QName>( Arrays.asList( new QName(
			"http://schemas.xmlsoap.org/soap/encoding/", "id" ), new QName( "http://schemas.xmlsoap.org/soap/encoding/",
			"href" ), new QName( "http://schemas.xmlsoap.org/soap/encoding/", "offset" ) ) );
}
