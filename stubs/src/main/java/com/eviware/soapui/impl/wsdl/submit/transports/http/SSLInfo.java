// Stand-in for the SoapUI host core: the SSL session a response came over.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import javax.net.ssl.SSLSession;

public class SSLInfo
{
	private final SSLSession session;

	public SSLInfo( SSLSession session )
	{
		this.session = session;
	}
}
