// Stand-in for the SoapUI host core: the response to an HTTP request.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Response;

public interface HttpResponse extends Response
{
	/**
	 * The bytes of the request as sent, or null.
	 */
	public byte[] getRawRequestData();

	/**
	 * The attachments (MIME parts) that came with the response.
	 */
	public Attachment[] getAttachments();
}
