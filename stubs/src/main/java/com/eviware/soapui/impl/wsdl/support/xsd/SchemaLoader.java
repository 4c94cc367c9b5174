// Stand-in for the SoapUI host core: loads the documents of a schema set, starting at a base URI.
package com.eviware.soapui.impl.wsdl.support.xsd;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface SchemaLoader
{
	public XmlObject loadXmlObject( String url, XmlOptions options ) throws Exception;

	public String getBaseURI();
}
