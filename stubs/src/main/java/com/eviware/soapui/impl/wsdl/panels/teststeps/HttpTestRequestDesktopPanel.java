// Stand-in for the SoapUI host core: the desktop panel of the HTTP Request step: request and response editors above its assertions.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStepInterface;
import com.eviware.soapui.support.UISupport;

public class HttpTestRequestDesktopPanel extends
		AbstractHttpXmlRequestDesktopPanel<HttpTestRequestStepInterface, HttpTestRequest>
{
	private final HttpTestRequest request;
	private final ModelItemXmlEditor<?, ?> requestEditor;
	private final ModelItemXmlEditor<?, ?> responseEditor;

	public HttpTestRequestDesktopPanel( HttpTestRequestStep modelItem )
	{
		super( modelItem );
		request = modelItem.getTestRequest();
		requestEditor = buildRequestEditor();
		responseEditor = new HttpResponseMessageEditor( this, request );
		add( UISupport.createVerticalSplit( UISupport.createHorizontalSplit( requestEditor, responseEditor ),
				buildAssertionsPanel() ), BorderLayout.CENTER );
	}

	public HttpTestRequest getRequest()
	{
		return request;
	}

	protected ModelItemXmlEditor<?, ?> buildRequestEditor()
	{
		return new HttpRequestMessageEditor( this, request );
	}

	protected AssertionsPanel buildAssertionsPanel()
	{
		return new AssertionsPanel( request );
	}

	public ModelItemXmlEditor<?, ?> getRequestEditor()
	{
		return requestEditor;
	}

	public ModelItemXmlEditor<?, ?> getResponseEditor()
	{
		return responseEditor;
	}
}
