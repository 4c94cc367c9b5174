// Stand-in for the SoapUI host core: the response to a SOAP, REST or HTTP request, read as one part from the exchange.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import java.nio.charset.StandardCharsets;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.support.types.StringToStringsMap;

public class SinglePartHttpResponse implements WsdlResponse
{
	private final AbstractHttpRequest<?> request;
	private final String requestContent;
	private final byte[] rawRequestData;
	private final int statusCode;
	private final String contentType;
	private final byte[] body;
	private final long timestamp;
	private final long timeTaken;
	private final StringToStringsMap requestHeaders;
	private final StringToStringsMap responseHeaders;

	public SinglePartHttpResponse( AbstractHttpRequest<?> request, String requestContent, StringToStringsMap requestHeaders,
			int statusCode, String contentType, StringToStringsMap responseHeaders, byte[] body, long timestamp,
			long timeTaken )
	{
		this.requestHeaders = requestHeaders;
		this.responseHeaders = responseHeaders;
		this.request = request;
		this.requestContent = requestContent;
		this.rawRequestData = requestContent == null ? null : requestContent.getBytes( StandardCharsets.UTF_8 );
		this.statusCode = statusCode;
		this.contentType = contentType;
		this.body = body == null ? new byte[0] : body;
		this.timestamp = timestamp;
		this.timeTaken = timeTaken;
	}

	public String getContentAsString()
	{
		return new String( body, StandardCharsets.UTF_8 );
	}

	public byte[] getRawResponseData()
	{
		return body;
	}

	public String getContentAsXml()
	{
		return getContentAsString();
	}

	public String getContentType()
	{
		return contentType;
	}

	public long getContentLength()
	{
		return body.length;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getRequestContent()
	{
		return requestContent;
	}

	public Request getRequest()
	{
		return request;
	}

	public byte[] getRawRequestData()
	{
		return rawRequestData;
	}

	/**
	 * The body is read as one part: no MIME attachments.
	 */
	public Attachment[] getAttachments()
	{
		return new Attachment[0];
	}

	/**
	 * The headers sent with the request.
	 */
	public StringToStringsMap getRequestHeaders()
	{
		return requestHeaders;
	}

	public StringToStringsMap getResponseHeaders()
	{
		return responseHeaders;
	}
}
