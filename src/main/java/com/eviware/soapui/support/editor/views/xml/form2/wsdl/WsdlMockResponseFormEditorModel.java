/*
 * Supplies the WSDL form editor model with a mock response's response parts and operation, and
 * uses the mock response itself as the attachment container.
 */
package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.iface.MessagePart;

public class WsdlMockResponseFormEditorModel extends AbstractWsdlFormEditorModel<WsdlMockResponse>
{
	public WsdlMockResponseFormEditorModel( WsdlMockResponse mockResponse )
	{
		super( mockResponse, false );
	}

	@Override
	protected MessagePart[] getMessageParts()
	{
		return getModelItem().getResponseParts();
	}

	@Override
	protected WsdlOperation getOperation()
	{
		// Narrows the operation to WsdlOperation, so a mock response under any other operation
		// kind fails here with a ClassCastException.
		return ( WsdlOperation )getModelItem().getOperation();
	}

	public AttachmentContainer getAttachmentContainer()
	{
		return getModelItem();
	}

}
