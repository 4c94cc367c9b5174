// Stand-in for the SoapUI host core: a request received over HTTP by a mock service.
package com.eviware.soapui.impl.support;

import java.io.BufferedReader;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import com.eviware.soapui.model.mock.GenericMockRequest;

public abstract class AbstractMockRequest implements GenericMockRequest
{
	private final HttpServletRequest request;
	private String requestContent;

	protected AbstractMockRequest( HttpServletRequest request )
	{
		this.request = request;
	}

	public HttpServletRequest getHttpRequest()
	{
		return request;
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
