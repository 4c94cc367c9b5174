/*
 * Outline editor view over a mock response's XML, taking the mock response's own "Response"
 * property as its message property.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

@SuppressWarnings( "serial" )
public class MockResponseXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final WsdlMockResponse response;

	public MockResponseXmlOutlineEditorView( XmlEditor<XmlDocument> xmlEditor, WsdlMockResponse response )
	{
		// The mock response is passed to the base view and also kept here for the property lookup.
		super( xmlEditor, response );
		this.response = response;
	}

	@Override
	public TestProperty getMessageProperty()
	{
		return response.getProperty( "Response" );
	}
}
