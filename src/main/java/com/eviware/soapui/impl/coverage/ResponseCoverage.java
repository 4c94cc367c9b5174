package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.ResponseAssertedMessageExchange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Part;

/**
 * The coverage of the response message of a WSDL operation, and of each of its faults apart.
 */
public class ResponseCoverage extends MessageCoverage
{
	private final LinkedHashMap<String, XmlDocumentCoverage> faultCoverages = new LinkedHashMap<String, XmlDocumentCoverage>();

	public ResponseCoverage( WsdlOperation operation )
	{
		super( operation, Type.RESPONSE );
	}

	@Override
	void prepare( SoapMessageBuilder builder, CoverageConfig config ) throws Exception
	{
		super.prepare( builder, config );

		SoapVersion soapVersion = getOperation().getInterface().getSoapVersion();
		javax.wsdl.Operation wsdlOperation = getOperation().getBindingOperation().getOperation();
		for( Object faultName : wsdlOperation == null ? Collections.emptySet() : wsdlOperation.getFaults().keySet() )
		{
			XmlDocumentCoverage faultCoverage = new XmlDocumentCoverage( soapVersion, getOperation(), Type.FAULT );
			faultCoverage.initFault( builder.buildFault( ( String )faultName, getOperation().getBindingOperation() ), config );
			faultCoverages.put( ( String )faultName, faultCoverage );
		}
	}

	@Override
	String buildDefaultMessage( SoapMessageBuilder builder ) throws Exception
	{
		return builder.buildSoapMessageFromOutput( getOperation().getBindingOperation(), true );
	}

	@Override
	List<String> getAttachmentParts()
	{
		List<String> parts = new ArrayList<String>();
		BindingOperation bindingOperation = getOperation().getBindingOperation();
		for( Part part : WsdlUtils.getOutputParts( bindingOperation ) )
			if( WsdlUtils.isAttachmentOutputPart( part, bindingOperation ) )
				parts.add( part.getName() );
		return parts;
	}

	@Override
	String getMessageContent( MessageExchange messageExchange )
	{
		return messageExchange.getResponseContent();
	}

	@Override
	AssertedXPath[] getAssertedXPaths( MessageExchange messageExchange )
	{
		if( messageExchange instanceof ResponseAssertedMessageExchange )
			return ( ( ResponseAssertedMessageExchange )messageExchange ).getAssertedXPathsForResponse();
		return new AssertedXPath[0];
	}

	/**
	 * A fault counts toward the coverage of its fault (found by the element in its detail), not the response's.
	 */
	@Override
	public void accumulateMessage( String content, MessageExchange messageExchange, CoverageConfig config )
			throws Exception
	{
		SoapVersion soapVersion = getOperation().getInterface().getSoapVersion();
		if( !faultCoverages.isEmpty() && SoapUtils.isSoapFault( content, soapVersion ) )
		{
			String faultName = WsdlUtils.findSoapFaultPartName( soapVersion, getOperation().getBindingOperation(), content );
			XmlDocumentCoverage faultCoverage = faultName == null ? null : faultCoverages.get( faultName );
			if( faultCoverage != null )
				faultCoverage.accumulateFault( content, messageExchange, config );
		}
		else
			super.accumulateMessage( content, messageExchange, config );
	}

	@Override
	void clear()
	{
		super.clear();
		for( XmlDocumentCoverage faultCoverage : faultCoverages.values() )
			faultCoverage.reset();
	}

	public Collection<String> getFaultNames()
	{
		return new ArrayList<String>( faultCoverages.keySet() );
	}

	public XmlDocumentCoverage getFaultCoverageForPart( String faultName )
	{
		return faultCoverages.get( faultName );
	}

	@Override
	public String getText()
	{
		return "Response";
	}
}
