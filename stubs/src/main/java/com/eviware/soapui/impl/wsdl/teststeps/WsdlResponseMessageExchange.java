// Stand-in for the SoapUI host core: the exchange of a SOAP, REST or HTTP test request and the response it got.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.SinglePartHttpResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

public class WsdlResponseMessageExchange implements MessageExchange
{
	private final AbstractHttpRequest<?> request;
	private final HttpResponse response;

	public WsdlResponseMessageExchange( AbstractHttpRequest<?> request, HttpResponse response )
	{
		this.request = request;
		this.response = response;
	}

	public String getRequestContent()
	{
		return response == null ? request.getRequestContent() : response.getRequestContent();
	}

	public String getResponseContent()
	{
		return response == null ? null : response.getContentAsString();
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
		return response;
	}

	public byte[] getRawResponseData()
	{
		return response == null ? null : response.getRawResponseData();
	}

	public ModelItem getModelItem()
	{
		return request;
	}

	public Operation getOperation()
	{
		return request.getOperation();
	}

	public long getTimeTaken()
	{
		return response == null ? 0 : response.getTimeTaken();
	}

	public long getTimestamp()
	{
		return response == null ? 0 : response.getTimestamp();
	}

	public boolean hasRequest( boolean ignoreEmpty )
	{
		String content = getRequestContent();
		return content != null && !( ignoreEmpty && content.trim().length() == 0 );
	}

	public boolean hasResponse()
	{
		return response != null;
	}

	public StringToStringsMap getRequestHeaders()
	{
		return response instanceof SinglePartHttpResponse ? ( ( SinglePartHttpResponse )response ).getRequestHeaders()
				: new StringToStringsMap();
	}

	public StringToStringsMap getResponseHeaders()
	{
		return response instanceof SinglePartHttpResponse ? ( ( SinglePartHttpResponse )response ).getResponseHeaders()
				: new StringToStringsMap();
	}

	public Attachment[] getRequestAttachments()
	{
		return new Attachment[0];
	}

	public Attachment[] getResponseAttachments()
	{
		return response == null ? new Attachment[0] : response.getAttachments();
	}

	/**
	 * The endpoint the request went to and the response's status.
	 */
	public StringToStringMap getProperties()
	{
		StringToStringMap properties = new StringToStringMap();
		properties.put( "Endpoint", request.getEndpoint() );
		if( response != null )
			properties.put( "StatusCode", String.valueOf( response.getStatusCode() ) );
		return properties;
	}
}
