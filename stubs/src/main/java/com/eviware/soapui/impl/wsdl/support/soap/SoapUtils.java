// Stand-in for the SoapUI host core: helpers for SOAP messages.
package com.eviware.soapui.impl.wsdl.support.soap;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class SoapUtils
{
	/**
	 * True when the message is an envelope of the given version whose body holds a Fault element.
	 */
	public static boolean isSoapFault( String content, SoapVersion soapVersion ) throws XmlException
	{
		if( content == null || content.trim().length() == 0 || soapVersion == null )
			return false;

		XmlCursor cursor = XmlObject.Factory.parse( content ).newCursor();
		try
		{
			String ns = soapVersion.getEnvelopeNamespace();
			return cursor.toFirstChild() && new QName( ns, "Envelope" ).equals( cursor.getName() )
					&& cursor.toChild( soapVersion.getBodyQName() ) && cursor.toFirstChild()
					&& new QName( ns, "Fault" ).equals( cursor.getName() );
		}
		finally
		{
			cursor.dispose();
		}
	}
}
