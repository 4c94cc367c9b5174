// Stand-in for the SoapUI host core: writes JSON as XML (json-lib's serializer does the work).
package com.eviware.soapui.impl.rest.support.handlers;

import net.sf.json.xml.XMLSerializer;

public class JsonXmlSerializer extends XMLSerializer
{
}
