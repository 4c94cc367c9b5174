/*
 * Overview view for mock-service responses. It takes its SOAP version from the mock response. The
 * message property is the mock response's "Request" property, looked up on the first call and
 * cached. If the lookup yields null, it is repeated on each call and dragging stays off.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class WsdlMockResponseXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument>
{
	private final WsdlMockResponse mockResponse;
	private TestProperty messageProperty;

	public WsdlMockResponseXmlOverviewEditor(WsdlMockResponse mockResponse, XmlEditor<XmlDocument> xmlEditor)
	{
		super( xmlEditor );
		this.mockResponse = mockResponse;
	}

	@Override
	protected SoapVersion getSoapVersion()
	{
		return mockResponse.getSoapVersion();
	}

	@Override
	protected TestProperty getMessageProperty()
	{
		if(messageProperty == null)
			messageProperty = mockResponse.getProperty( "Request" );
		
		return messageProperty;
	}
}
