// Stand-in for the SoapUI host core: a request received over HTTP by a mock service.
package com.eviware.soapui.impl.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.support.types.StringToStringsMap;

public abstract class AbstractMockRequest implements GenericMockRequest
{
	private final HttpServletRequest request;
	private final StringToStringsMap requestHeaders = new StringToStringsMap();
	private String requestContent;

	/**
	 * Reads the headers at once: the servlet request is not kept valid after it is answered.
	 */
	protected AbstractMockRequest( HttpServletRequest request )
	{
		this.request = request;
		if( request != null && request.getHeaderNames() != null )
			for( Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements(); )
			{
				String name = names.nextElement();
				for( Enumeration<String> values = request.getHeaders( name ); values.hasMoreElements(); )
					requestHeaders.add( name, values.nextElement() );
			}
	}

	public HttpServletRequest getHttpRequest()
	{
		return request;
	}

	public StringToStringsMap getRequestHeaders()
	{
		return requestHeaders;
	}

	/**
	 * The body of the request, read once.
	 */
	public String getRequestContent()
	{
		if( requestContent == null )
		{
			StringBuilder content = new StringBuilder();
			try
			{
				BufferedReader reader = request.getReader();
				char[] buffer = new char[4096];
				for( int read = reader.read( buffer ); read >= 0; read = reader.read( buffer ) )
					content.append( buffer, 0, read );
			}
			catch( IOException e )
			{
				throw new IllegalStateException( "Failed to read the mock request", e );
			}
			requestContent = content.toString();
		}
		return requestContent;
	}
}
