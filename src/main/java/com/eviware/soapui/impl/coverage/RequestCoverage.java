package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.RequestAssertedMessageExchange;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Part;

/**
 * The coverage of the request message of a WSDL operation.
 */
public class RequestCoverage extends MessageCoverage
{
	public RequestCoverage( WsdlOperation operation )
	{
		super( operation, Type.REQUEST );
	}

	@Override
	String buildDefaultMessage( SoapMessageBuilder builder ) throws Exception
	{
		return builder.buildSoapMessageFromInput( getOperation().getBindingOperation(), true );
	}

	@Override
	List<String> getAttachmentParts()
	{
		List<String> parts = new ArrayList<String>();
		BindingOperation bindingOperation = getOperation().getBindingOperation();
		for( Part part : WsdlUtils.getInputParts( bindingOperation ) )
			if( WsdlUtils.isAttachmentInputPart( part, bindingOperation ) )
				parts.add( part.getName() );
		return parts;
	}

	@Override
	String getMessageContent( MessageExchange messageExchange )
	{
		return messageExchange.getRequestContent();
	}

	@Override
	AssertedXPath[] getAssertedXPaths( MessageExchange messageExchange )
	{
		if( messageExchange instanceof RequestAssertedMessageExchange )
			return ( ( RequestAssertedMessageExchange )messageExchange ).getAssertedXPathsForRequest();
		return new AssertedXPath[0];
	}

	@Override
	public String getText()
	{
		return "Request";
	}
}
