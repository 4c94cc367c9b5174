// Stand-in for the SoapUI host core: helpers for the attachments of SOAP messages.
package com.eviware.soapui.impl.wsdl.submit.transports.http.support.attachments;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

public class AttachmentUtils
{
	public static final QName SWA_REF = new QName( "http://ws-i.org/profiles/basic/1.1/xsd", "swaRef" );

	/**
	 * If values of the type refer to a SOAP-with-attachments part (WS-I swaRef).
	 */
	public static boolean isSwaRefType( SchemaType schemaType )
	{
		return schemaType != null && SWA_REF.equals( schemaType.getName() );
	}
}
