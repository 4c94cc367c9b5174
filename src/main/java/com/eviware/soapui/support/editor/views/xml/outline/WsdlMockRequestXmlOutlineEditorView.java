package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * The read-only outline of the last request that a mock response answered
 */
@SuppressWarnings( "serial" )
public class WsdlMockRequestXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final WsdlMockResponse mockResponse;

	public WsdlMockRequestXmlOutlineEditorView( XmlEditor<XmlDocument> editor, WsdlMockResponse mockResponse )
	{
		super( editor, mockResponse, Mode.RESPONSE );
		this.mockResponse = mockResponse;
	}

	@Override
	public TestProperty getMessageProperty()
	{
		return mockResponse.getProperty( "Request" );
	}
}
