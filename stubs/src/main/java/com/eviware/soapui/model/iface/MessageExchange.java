// Stand-in for the SoapUI host core: a request and its response.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.support.types.StringToStringsMap;

public interface MessageExchange extends MessageContainer, ResultContainer
{
	public String getRequestContent();

	public String getResponseContent();

	public String getRequestContentAsXml();

	public String getResponseContentAsXml();

	public Response getResponse();

	public byte[] getRawResponseData();

	public ModelItem getModelItem();

	/**
	 * The operation the request was sent to, or null when none is known.
	 */
	public Operation getOperation();

	public long getTimeTaken();

	public long getTimestamp();

	public boolean hasRequest( boolean ignoreEmpty );

	public boolean hasResponse();

	public StringToStringsMap getRequestHeaders();

	public StringToStringsMap getResponseHeaders();

	public Attachment[] getRequestAttachments();

	public Attachment[] getResponseAttachments();
}
