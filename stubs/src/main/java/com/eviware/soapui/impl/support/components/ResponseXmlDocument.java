// Stand-in for the SoapUI host core: the response of a request as an XML editor document.
package com.eviware.soapui.impl.support.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.xmlbeans.SchemaTypeSystem;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.xml.support.AbstractXmlDocument;

public class ResponseXmlDocument extends AbstractXmlDocument implements PropertyChangeListener
{
	private final WsdlRequest request;

	/**
	 * The document follows the request's responses.
	 */
	public ResponseXmlDocument( WsdlRequest request )
	{
		this.request = request;
		if( request != null )
			request.addPropertyChangeListener( AbstractHttpRequest.RESPONSE_PROPERTY, this );
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		fireContentChanged();
	}

	@Override
	public void release()
	{
		if( request != null )
			request.removePropertyChangeListener( AbstractHttpRequest.RESPONSE_PROPERTY, this );
		super.release();
	}

	public DocumentContent getDocumentContent( Format format )
	{
		HttpResponse response = request == null ? null : request.getResponse();
		if( response == null )
			return new DocumentContent( null, null );

		return new DocumentContent( response.getContentType(), format == Format.XML ? response.getContentAsXml()
				: response.getContentAsString() );
	}

	/**
	 * The types compiled from the schemas of the request's WSDL; the built-in types when it has none.
	 */
	@Override
	public SchemaTypeSystem getTypeSystem()
	{
		return RequestXmlDocument.typeSystemOf( request );
	}

	/**
	 * A response is not edited: the content comes from the request's response
	 */
	public void setDocumentContent( DocumentContent content )
	{
		fireContentChanged();
	}
}
