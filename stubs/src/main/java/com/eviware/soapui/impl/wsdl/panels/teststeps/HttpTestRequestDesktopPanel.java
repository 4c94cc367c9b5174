// Stand-in for the SoapUI host core: the desktop panel of the HTTP Request step: submit and endpoint, request and response editors above its assertions.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import javax.swing.JComponent;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStepInterface;
import com.eviware.soapui.support.UISupport;

public class HttpTestRequestDesktopPanel extends
		AbstractHttpXmlRequestDesktopPanel<HttpTestRequestStepInterface, HttpTestRequest>
{
	public HttpTestRequestDesktopPanel( HttpTestRequestStep modelItem )
	{
		super( modelItem, modelItem.getTestRequest() );
	}

	/**
	 * The editors, with the step's assertions below them.
	 */
	@Override
	protected JComponent buildContent()
	{
		return UISupport.createVerticalSplit( super.buildContent(), buildAssertionsPanel() );
	}

	protected AssertionsPanel buildAssertionsPanel()
	{
		return new AssertionsPanel( getRequest() );
	}
}
