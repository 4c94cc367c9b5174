package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.iface.MessagePart;

public class WsdlRequestFormEditorModel extends AbstractWsdlFormEditorModel<WsdlRequest>
{
	public WsdlRequestFormEditorModel( WsdlRequest request )
	{
		super( request, true );
	}

	@Override
	protected MessagePart[] getMessageParts()
	{
		return getModelItem().getRequestParts();
	}

	@Override
	protected String getMessageContent()
	{
		return getModelItem().getRequestContent();
	}

	@Override
	protected WsdlOperation getOperation()
	{
		return getModelItem().getOperation();
	}
}
