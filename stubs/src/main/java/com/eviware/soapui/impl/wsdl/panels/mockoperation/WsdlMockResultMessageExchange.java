// Stand-in for the SoapUI host core: the message exchange of a request that a SOAP mock service answered.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.rest.panels.mock.MockResultMessageExchange;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.nio.charset.StandardCharsets;

public class WsdlMockResultMessageExchange extends MockResultMessageExchange
{
	private final MockResponse mockResponse;
	private final long timestamp = System.currentTimeMillis();

	public WsdlMockResultMessageExchange( MockResult mockResult, MockResponse mockResponse )
	{
		super( mockResult );
		this.mockResponse = mockResponse;
	}

	public String getRequestContent()
	{
		return getMockResult().getMockRequest() == null ? null : getMockResult().getMockRequest().getRequestContent();
	}

	public String getResponseContent()
	{
		return mockResponse == null ? null : mockResponse.getResponseContent();
	}

	public String getRequestContentAsXml()
	{
		return getRequestContent();
	}

	public String getResponseContentAsXml()
	{
		return getResponseContent();
	}

	public Response getResponse()
	{
		return null;
	}

	public byte[] getRawResponseData()
	{
		String content = getResponseContent();
		return content == null ? null : content.getBytes( StandardCharsets.UTF_8 );
	}

	public ModelItem getModelItem()
	{
		return mockResponse;
	}

	public Operation getOperation()
	{
		return getMockResult().getMockOperation() == null ? null : getMockResult().getMockOperation().getOperation();
	}

	public long getTimeTaken()
	{
		return 0;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public boolean hasRequest( boolean ignoreEmpty )
	{
		String content = getRequestContent();
		return content != null && ( !ignoreEmpty || content.trim().length() > 0 );
	}

	public boolean hasResponse()
	{
		return getResponseContent() != null;
	}

	public StringToStringsMap getRequestHeaders()
	{
		return new StringToStringsMap();
	}

	public StringToStringsMap getResponseHeaders()
	{
		return new StringToStringsMap();
	}

	public Attachment[] getRequestAttachments()
	{
		return new Attachment[0];
	}

	public Attachment[] getResponseAttachments()
	{
		return new Attachment[0];
	}

	public StringToStringMap getProperties()
	{
		return new StringToStringMap();
	}
}
