// Stand-in for the SoapUI host core: the response of a request as an XML editor document.
package com.eviware.soapui.impl.support.components;

import org.apache.xmlbeans.SchemaTypeSystem;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.xml.support.AbstractXmlDocument;

public class ResponseXmlDocument extends AbstractXmlDocument
{
	private final WsdlRequest request;

	public ResponseXmlDocument( WsdlRequest request )
	{
		this.request = request;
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
