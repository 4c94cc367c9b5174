// Stand-in for the SoapUI host core: the content of an editor document with its content type.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

public class DocumentContent
{
	private final String contentType;
	private final String content;

	public DocumentContent( String contentType, String content )
	{
		this.contentType = contentType;
		this.content = content;
	}

	public String getContentType()
	{
		return contentType;
	}

	public String getContentAsString()
	{
		return content;
	}
}
