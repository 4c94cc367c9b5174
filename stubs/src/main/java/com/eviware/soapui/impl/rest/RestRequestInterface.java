// Stand-in for the SoapUI host core: the REST request model: a request of a resource method, its parameters, body and attachments.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.AbstractRequestConfig;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public interface RestRequestInterface extends HttpRequestInterface<AbstractRequestConfig>
{
	public enum HttpMethod
	{
		GET, POST, PUT, DELETE, HEAD, OPTIONS, PATCH, TRACE;

		public static HttpMethod[] getMethods()
		{
			return values();
		}
	}

	public Operation getOperation();

	public RestResource getResource();

	public RestMethod getRestMethod();

	/**
	 * The request's parameters by name.
	 */
	public Map<String, TestProperty> getProperties();

	public RestParamsPropertyHolder getParams();

	public boolean hasRequestBody();

	public String getMediaType();

	public void setMediaType( String mediaType );

	public String getRequestContent();

	public void setRequestContent( String content );

	public RestRepresentation[] getRepresentations( RestRepresentation.Type type );

	/**
	 * The representations of the type with the media type; all of the type if mediaType is null.
	 */
	public RestRepresentation[] getRepresentations( RestRepresentation.Type type, String mediaType );

	public Attachment[] getAttachments();

	public Attachment attachFile( File file, boolean cache ) throws IOException;

	public void removeAttachment( Attachment attachment );

	public void addTestPropertyListener( TestPropertyListener listener );

	public void removeTestPropertyListener( TestPropertyListener listener );

	public void addSubmitListener( SubmitListener listener );

	public void removeSubmitListener( SubmitListener listener );
}
