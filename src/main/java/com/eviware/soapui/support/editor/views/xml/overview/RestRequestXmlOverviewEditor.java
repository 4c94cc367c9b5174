/*
 * Overview view for HTTP/REST response documents. getSoapVersion returns null, so content is shown
 * from the root element with no fault detection and no Header/Body handling. getMessageProperty
 * returns the messageProperty field; while that is null, text areas get no drag support.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class RestRequestXmlOverviewEditor extends AbstractXmlOverviewEditorView<AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument>
{
	private final AbstractHttpRequest<?> request;
	private DefaultTestStepProperty messageProperty;

	public RestRequestXmlOverviewEditor(AbstractHttpRequest<?> request, XmlEditor<AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument> xmlEditor)
	{
		super( xmlEditor );
		this.request = request;
	}

	@Override
	protected SoapVersion getSoapVersion()
	{
		// Null sends documentUpdated to the plain root-element path.
		return null;
	}

	@Override
	protected TestProperty getMessageProperty()
	{
		if(messageProperty != null)
			return messageProperty;
		
		return null;
	}

}
