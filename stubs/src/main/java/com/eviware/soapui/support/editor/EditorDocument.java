// Stand-in for the SoapUI host core: the document an editor shows: its content in raw or XML form, and its listeners.
package com.eviware.soapui.support.editor;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;

public interface EditorDocument
{
	public static final String DOCUMENT_PROPERTY = EditorDocument.class.getName() + "@document";

	public enum Format
	{
		RAW, XML
	}

	public DocumentContent getDocumentContent( Format format );

	public void setDocumentContent( DocumentContent content );

	public void addDocumentListener( EditorDocumentListener listener );

	public void removeDocumentListener( EditorDocumentListener listener );

	public void release();
}
