/*
 * Works like the plain mock response model, but is reached through a mock response test step. The
 * parts, the operation and the attachment container all come from the step's wrapped mock
 * response.
 */
package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.model.iface.MessagePart;

public class WsdlMockResponseStepFormEditorModel extends AbstractWsdlFormEditorModel<WsdlMockResponseTestStep>
{
	public WsdlMockResponseStepFormEditorModel( WsdlMockResponseTestStep mockResponse )
	{
		super( mockResponse, false );
	}

	@Override
	protected MessagePart[] getMessageParts()
	{
		// Each call re-reads the step's mock response rather than caching it, so the model always
		// reflects the step's current mock response.
		return ( ( WsdlMockResponse )getModelItem().getMockResponse() ).getResponseParts();
	}

	@Override
	protected WsdlOperation getOperation()
	{
		return ( ( WsdlMockResponse )getModelItem().getMockResponse() ).getOperation();
	}

	public AttachmentContainer getAttachmentContainer()
	{
		return getModelItem().getMockResponse();
	}

}
