// Stand-in for the SoapUI host core: the response of a request as an XML editor document.
package com.eviware.soapui.impl.support.components;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.support.editor.xml.XmlDocument;

public class ResponseXmlDocument implements XmlDocument
{
	public ResponseXmlDocument( WsdlTestRequest request )
	{
	}

	/**
	 * The stand-in host loads no WSDL schemas, so response content is untyped
	 */
	public SchemaTypeSystem getTypeSystem()
	{
		return XmlBeans.getBuiltinTypeSystem();
	}
}
