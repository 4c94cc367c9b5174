package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * The coverage of one message of a WSDL operation (its request or response): the elements of its default message
 * that sent messages held, and the MIME parts they attached.
 */
public abstract class MessageCoverage extends AbstractCoverage<WsdlOperation>
{
	private final WsdlOperation operation;
	private final XmlDocumentCoverage documentCoverage;
	private ListCoverage attachmentsCoverage;

	MessageCoverage( WsdlOperation operation, Type type )
	{
		super( operation, type );
		this.operation = operation;
		documentCoverage = new XmlDocumentCoverage( operation.getInterface().getSoapVersion(), operation, type );
		add( documentCoverage );
	}

	WsdlOperation getOperation()
	{
		return operation;
	}

	/**
	 * The default message of the operation, with every element and attribute its schema allows.
	 */
	abstract String buildDefaultMessage( SoapMessageBuilder builder ) throws Exception;

	/**
	 * The names of the MIME parts that the message attaches.
	 */
	abstract List<String> getAttachmentParts();

	/**
	 * The content of this message in an exchange, or null.
	 */
	abstract String getMessageContent( MessageExchange messageExchange );

	/**
	 * The XPaths that assertions checked in this message of an exchange.
	 */
	abstract AssertedXPath[] getAssertedXPaths( MessageExchange messageExchange );

	@Override
	void applyConfig( CoverageConfig config ) throws Exception
	{
	}

	void prepare( SoapMessageBuilder builder, CoverageConfig config ) throws Exception
	{
		documentCoverage.build( operation.getInterface().getWsdlContext(), buildDefaultMessage( builder ), config );

		List<String> parts = getAttachmentParts();
		if( !parts.isEmpty() )
		{
			attachmentsCoverage = new ListCoverage( "attachments", operation, getType() );
			for( String part : parts )
				attachmentsCoverage.add( part );
			attachmentsCoverage.complete();
			add( attachmentsCoverage );
		}
	}

	void clear()
	{
		documentCoverage.reset();
		if( attachmentsCoverage != null )
			attachmentsCoverage.clear();
	}

	/**
	 * Adds what this message of an exchange covers, and what the assertions of the exchange checked in it.
	 */
	public void accumulate( MessageExchange messageExchange, CoverageConfig config ) throws Exception
	{
		String content = getMessageContent( messageExchange );
		if( content == null || content.trim().length() == 0 )
			return;

		accumulateMessage( content, messageExchange, config );

		for( AssertedXPath assertedXPath : getAssertedXPaths( messageExchange ) )
			applyAssertion( messageExchange, content, assertedXPath, config );
	}

	boolean applyAssertion( MessageExchange messageExchange, String content, AssertedXPath assertedXPath,
			CoverageConfig config )
	{
		return documentCoverage.applyAssertion( messageExchange, content, assertedXPath, config );
	}

	public void accumulateMessage( String content, MessageExchange messageExchange, CoverageConfig config )
			throws Exception
	{
		documentCoverage.accumulate( content, messageExchange, config );
	}

	/**
	 * Marks the MIME parts that attachments (named as their part) were sent for.
	 */
	public void accumulateAttachments( Attachment[] attachments, MessageExchange messageExchange )
	{
		if( attachmentsCoverage == null || attachments == null )
			return;

		for( Attachment attachment : attachments )
			attachmentsCoverage.setCoveredBy( attachment.getName(), true, messageExchange );
	}

	void update()
	{
		documentCoverage.markDirty();
	}

	public Coverage getCoverage( ResultContainer resultContainer )
	{
		if( resultContainer == null )
			return this;

		CoverageSum<WsdlOperation> coverage = new CoverageSum<WsdlOperation>( operation, getType() );
		coverage.add( documentCoverage.getCoverage( resultContainer ) );
		coverage.add( getAttachmentsCoverage( resultContainer ) );
		return coverage;
	}

	/**
	 * The coverage of the SOAP headers and body (the envelope's own elements are not counted).
	 */
	public Coverage getHeadersAndBodyCoverage( ResultContainer resultContainer )
	{
		return documentCoverage.getCoverage( resultContainer );
	}

	public Coverage getAssertionCoverage( TestAssertion assertion )
	{
		return documentCoverage.getAssertionCoverage( assertion );
	}

	public Coverage getAttachmentsCoverage( ResultContainer resultContainer )
	{
		return attachmentsCoverage == null ? null : attachmentsCoverage.getCoverage( resultContainer );
	}

	public String getAttachmentsText()
	{
		return attachmentsCoverage == null ? "" : attachmentsCoverage.getText();
	}

	public String getDefaultMessage()
	{
		return documentCoverage.getDefaultMessage();
	}

	@Override
	public ImageIcon getIcon()
	{
		return null;
	}

	@Override
	public int getChildCount()
	{
		return 0;
	}

	@Override
	public Object getChildAt( int index )
	{
		return null;
	}
}
