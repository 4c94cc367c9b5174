// Stand-in for the SoapUI host core: the HTTP response to a SOAP request.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

public interface WsdlResponse extends HttpResponse
{
}
