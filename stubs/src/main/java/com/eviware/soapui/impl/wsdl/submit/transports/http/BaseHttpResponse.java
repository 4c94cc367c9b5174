// Stand-in for the SoapUI host core: a response read from the HTTP method that carried a request.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.types.StringToStringsMap;

public class BaseHttpResponse implements HttpResponse
{
	private final ExtendedHttpMethod httpMethod;
	private final AbstractHttpRequestInterface<?> request;
	private final long timestamp = System.currentTimeMillis();

	public BaseHttpResponse( ExtendedHttpMethod httpMethod, AbstractHttpRequestInterface<?> request, PropertyExpansionContext context )
	{
		this.httpMethod = httpMethod;
		this.request = request;
	}

	public String getContentAsString()
	{
		try
		{
			return httpMethod.getResponseBodyAsString();
		}
		catch( IOException e )
		{
			SoapUI.logError( e );
			return null;
		}
	}

	public String getContentAsXml()
	{
		return getContentAsString();
	}

	public String getContentType()
	{
		return httpMethod.getResponseContentType();
	}

	public long getContentLength()
	{
		String content = getContentAsString();
		return content == null ? 0 : content.length();
	}

	public long getTimeTaken()
	{
		return httpMethod.getTimeTaken();
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public int getStatusCode()
	{
		if( httpMethod instanceof HttpStatusHolder )
			return ( ( HttpStatusHolder )httpMethod ).getResponseStatusCode();
		return httpMethod.getHttpResponse() == null ? 0 : httpMethod.getHttpResponse().getStatusLine().getStatusCode();
	}

	public String getRequestContent()
	{
		return request.getRequestContent();
	}

	public Request getRequest()
	{
		return request;
	}

	public StringToStringsMap getResponseHeaders()
	{
		StringToStringsMap headers = new StringToStringsMap();
		if( httpMethod.getAllResponseHeaders() != null )
			for( Header header : httpMethod.getAllResponseHeaders() )
				headers.add( header.getName(), header.getValue() );
		return headers;
	}

	public byte[] getRawResponseData()
	{
		return getRawResponseBody();
	}

	/**
	 * The body bytes read from the HTTP method, null when they can't be read.
	 */
	public byte[] getRawResponseBody()
	{
		try
		{
			return httpMethod.getResponseBody();
		}
		catch( IOException e )
		{
			SoapUI.logError( e );
			return null;
		}
	}

	public byte[] getRawRequestData()
	{
		HttpEntity entity = httpMethod.getRequestEntity();
		if( entity == null || !entity.isRepeatable() )
			return null;
		try
		{
			return EntityUtils.toByteArray( entity );
		}
		catch( IOException e )
		{
			SoapUI.logError( e );
			return null;
		}
	}

	/**
	 * The body is read as one text part: the stand-in does not split it into MIME attachments.
	 */
	public Attachment[] getAttachments()
	{
		return new Attachment[0];
	}
}
