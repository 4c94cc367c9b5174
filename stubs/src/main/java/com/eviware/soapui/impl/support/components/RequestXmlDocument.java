// Stand-in for the SoapUI host core: the body of a SOAP request as an XML editor document.
package com.eviware.soapui.impl.support.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.support.editor.xml.support.AbstractXmlDocument;

public class RequestXmlDocument extends AbstractXmlDocument implements PropertyChangeListener
{
	private final WsdlRequest request;

	public RequestXmlDocument( WsdlRequest request )
	{
		this.request = request;
		request.addPropertyChangeListener( this );
	}

	public DocumentContent getDocumentContent( Format format )
	{
		return new DocumentContent( "text/xml", request.getRequestContent() );
	}

	/**
	 * Writes the body to the request; the request's change tells the listeners
	 */
	public void setDocumentContent( DocumentContent content )
	{
		request.setRequestContent( content.getContentAsString() );
	}

	/**
	 * The types compiled from the schemas of the request's WSDL; the built-in types when it has none.
	 */
	@Override
	public SchemaTypeSystem getTypeSystem()
	{
		return typeSystemOf( request );
	}

	static SchemaTypeSystem typeSystemOf( WsdlRequest request )
	{
		WsdlContext context = request == null || request.getOperation() == null ? null : request.getOperation()
				.getInterface().getWsdlContext();
		return context == null || context.getSchemaTypeSystem() == null ? XmlBeans.getBuiltinTypeSystem() : context
				.getSchemaTypeSystem();
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		if( AbstractHttpRequest.REQUEST_PROPERTY.equals( evt.getPropertyName() ) )
			fireContentChanged();
	}

	@Override
	public void release()
	{
		request.removePropertyChangeListener( this );
		super.release();
	}
}
