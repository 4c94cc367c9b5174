// Stand-in for the SoapUI host core: a part of a WSDL message, with the element that carries it and its schema type.
package com.eviware.soapui.model.iface;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

public interface MessagePart
{
	public String getName();

	public QName getPartElementName();

	public SchemaType getSchemaType();
}
