// Stand-in for the SoapUI host core: a transport that sends requests of one protocol.
package com.eviware.soapui.impl.wsdl.submit;

public interface RequestTransport
{
}
