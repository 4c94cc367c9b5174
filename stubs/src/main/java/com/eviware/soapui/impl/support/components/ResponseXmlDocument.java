// Stand-in for the SoapUI host core: the response of a request as an XML editor document.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.xml.support.AbstractXmlDocument;

/**
 * The stand-in host loads no WSDL schemas, so response content is untyped (the built-in type system)
 */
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
	 * A response is not edited: the content comes from the request's response
	 */
	public void setDocumentContent( DocumentContent content )
	{
		fireContentChanged();
	}
}
