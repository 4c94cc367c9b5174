// Stand-in for the SoapUI host core: the response to a request.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.support.types.StringToStringsMap;

public interface Response
{
	public String getContentAsString();

	public byte[] getRawResponseData();

	public String getContentAsXml();

	public String getContentType();

	public long getContentLength();

	public long getTimeTaken();

	public long getTimestamp();

	public int getStatusCode();

	public String getRequestContent();

	public Request getRequest();

	public StringToStringsMap getResponseHeaders();
}
