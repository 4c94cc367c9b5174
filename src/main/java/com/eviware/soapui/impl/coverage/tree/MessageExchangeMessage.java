package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.RequestAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.ResponseAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * The request or the response of a message exchange in the coverage tree: what it covered of the default message,
 * with a child for each assertion that checked it.
 */
public class MessageExchangeMessage implements CoverageTreeNode
{
	private final MessageExchange messageExchange;
	private final boolean request;
	private final MessageCoverage messageCoverage;
	private final String defaultMessage;
	private List<AssertionNode> assertionNodes;

	/**
	 * A message of a WSDL operation, counted by the coverage of that message.
	 */
	public MessageExchangeMessage( MessageExchange messageExchange, boolean request, MessageCoverage messageCoverage )
	{
		this( messageExchange, request, messageCoverage, messageCoverage == null ? null : messageCoverage
				.getDefaultMessage() );
	}

	/**
	 * A message whose coverage is counted elsewhere (a REST representation), with its default message.
	 */
	public MessageExchangeMessage( MessageExchange messageExchange, boolean request, String defaultMessage )
	{
		this( messageExchange, request, null, defaultMessage );
	}

	private MessageExchangeMessage( MessageExchange messageExchange, boolean request, MessageCoverage messageCoverage,
			String defaultMessage )
	{
		this.messageExchange = messageExchange;
		this.request = request;
		this.messageCoverage = messageCoverage;
		this.defaultMessage = defaultMessage;
	}

	public MessageExchange getMessageExchange()
	{
		return messageExchange;
	}

	public boolean isRequest()
	{
		return request;
	}

	public String getContent()
	{
		return request ? messageExchange.getRequestContent() : messageExchange.getResponseContent();
	}

	public String getDefaultMessage()
	{
		return defaultMessage;
	}

	/**
	 * What this exchange covered of the message, or null when its coverage is counted elsewhere.
	 */
	public Coverage getCoverage()
	{
		return messageCoverage == null ? null : messageCoverage.getCoverage( messageExchange );
	}

	Coverage getAssertionCoverage( TestAssertion assertion )
	{
		return messageCoverage == null ? null : messageCoverage.getAssertionCoverage( assertion );
	}

	/**
	 * A node for each assertion that checked an XPath of this message.
	 */
	public List<AssertionNode> getTestAssertions()
	{
		if( assertionNodes == null )
		{
			assertionNodes = new ArrayList<AssertionNode>();
			List<TestAssertion> assertions = new ArrayList<TestAssertion>();
			for( AssertedXPath assertedXPath : getAssertedXPaths() )
			{
				TestAssertion assertion = assertedXPath.getAssertion();
				if( assertion != null && !assertions.contains( assertion ) )
				{
					assertions.add( assertion );
					assertionNodes.add( new AssertionNode( assertion, this ) );
				}
			}
		}
		return assertionNodes;
	}

	private AssertedXPath[] getAssertedXPaths()
	{
		if( request && messageExchange instanceof RequestAssertedMessageExchange )
			return ( ( RequestAssertedMessageExchange )messageExchange ).getAssertedXPathsForRequest();
		if( !request && messageExchange instanceof ResponseAssertedMessageExchange )
			return ( ( ResponseAssertedMessageExchange )messageExchange ).getAssertedXPathsForResponse();
		return new AssertedXPath[0];
	}

	public String getText()
	{
		return request ? "Request" : "Response";
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public int getChildCount()
	{
		return getTestAssertions().size();
	}

	public Object getChildAt( int index )
	{
		return getTestAssertions().get( index );
	}

	public ModelItem getModelItem()
	{
		return messageExchange.getModelItem();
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
