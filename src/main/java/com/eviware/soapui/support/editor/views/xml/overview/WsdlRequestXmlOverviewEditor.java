/*
 * Overview view for WSDL requests. The SOAP version comes from the interface of the request's
 * operation. A message property exists only when the request is a WsdlTestRequest: a "Response"
 * property of its test step, created on the first call and reused afterwards. Plain WsdlRequest
 * instances get null, so their text areas have no drag support.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class WsdlRequestXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument>
{
	private final WsdlRequest request;
	private DefaultTestStepProperty messageProperty;

	public WsdlRequestXmlOverviewEditor(WsdlRequest request, XmlEditor<XmlDocument> xmlEditor)
	{
		super( xmlEditor );
		this.request = request;
	}

	@Override
	protected SoapVersion getSoapVersion()
	{
		return request.getOperation().getInterface().getSoapVersion();
	}

	@Override
	protected TestProperty getMessageProperty()
	{
		if(messageProperty != null)
			return messageProperty;
		
		if( request instanceof WsdlTestRequest )
		{
			// Built once and cached, so every call returns the same property object.
			messageProperty = new DefaultTestStepProperty( "Response", ((WsdlTestRequest)request).getTestStep() );
			return messageProperty;
		}
		
		return null;
	}

}
