package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.OperationTestStep;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * A message exchange with a WSDL operation in the coverage tree (sent by a test step, or received by a virtual
 * service when the step is null); its children are the request and, when the operation has one, the response.
 */
public class MessageExchangeNode implements MessageExchangeNodeInterface
{
	private final MessageExchange messageExchange;
	private final OperationTestStep testStep;
	private final List<MessageExchangeMessage> messages = new ArrayList<MessageExchangeMessage>();

	public MessageExchangeNode( MessageExchange messageExchange, WsdlOperationCoverage operationCoverage,
			OperationTestStep testStep )
	{
		this.messageExchange = messageExchange;
		this.testStep = testStep;

		if( operationCoverage.getRequestCoverage() != null )
			messages.add( new MessageExchangeMessage( messageExchange, true, operationCoverage.getRequestCoverage() ) );
		if( operationCoverage.getResponseCoverage() != null )
			messages.add( new MessageExchangeMessage( messageExchange, false, operationCoverage.getResponseCoverage() ) );
	}

	public MessageExchange getMessageExchange()
	{
		return messageExchange;
	}

	public MessageExchangeMessage getMessageAt( int index )
	{
		return messages.get( index );
	}

	public String getText()
	{
		return new SimpleDateFormat( "HH:mm:ss.SSS" ).format( new Date( messageExchange.getTimestamp() ) );
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public int getChildCount()
	{
		return messages.size();
	}

	public Object getChildAt( int index )
	{
		return messages.get( index );
	}

	public ModelItem getModelItem()
	{
		return testStep != null ? testStep : messageExchange.getModelItem();
	}

	public void release()
	{
	}

	@Override
	public String toString()
	{
		return getText();
	}
}
