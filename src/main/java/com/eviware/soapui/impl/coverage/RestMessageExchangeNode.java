package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.MessageExchangeMessage;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNodeInterface;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * A message exchange with a REST resource in the coverage tree: the parameters of its method (when it has any), and
 * its request and response, each shown against the representation it matched.
 */
public class RestMessageExchangeNode implements MessageExchangeNodeInterface
{
	private final MessageExchange messageExchange;
	private final OperationTestStep testStep;
	private ParameterNode parameterNode;
	private final List<MessageExchangeMessage> messages = new ArrayList<MessageExchangeMessage>();

	public RestMessageExchangeNode( MessageExchange messageExchange, RestResourceCoverage resourceCoverage,
			OperationTestStep testStep )
	{
		this.messageExchange = messageExchange;
		this.testStep = testStep;

		ModelItem modelItem = messageExchange.getModelItem();
		RestMethodCoverage methodCoverage = modelItem instanceof RestRequestInterface ? resourceCoverage
				.getMethod( ( ( RestRequestInterface )modelItem ).getRestMethod() ) : null;
		if( methodCoverage != null )
		{
			if( methodCoverage.getParameterCoverage() != null )
				parameterNode = new ParameterNode( methodCoverage.getParameterCoverage(), messageExchange );

			for( boolean request : new boolean[] { true, false } )
			{
				RestRepresentationCoverage representation = methodCoverage.getRepresentation( messageExchange, request );
				messages.add( new MessageExchangeMessage( messageExchange, request, representation == null ? null
						: representation.getMessage() ) );
			}
		}
	}

	public MessageExchange getMessageExchange()
	{
		return messageExchange;
	}

	public MessageExchangeMessage getMessageAt( int index )
	{
		int messageIndex = parameterNode == null ? index : index - 1;
		return messageIndex >= 0 && messageIndex < messages.size() ? messages.get( messageIndex ) : null;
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
		return messages.size() + ( parameterNode == null ? 0 : 1 );
	}

	public Object getChildAt( int index )
	{
		if( parameterNode != null && index == 0 )
			return parameterNode;
		return getMessageAt( index );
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

	/**
	 * The parameters of the REST method: the ones the exchange's request gave a value.
	 */
	public static class ParameterNode implements com.eviware.soapui.impl.coverage.CoverageTreeNode
	{
		private final ListCoverage parameterCoverage;
		private final MessageExchange messageExchange;

		ParameterNode( ListCoverage parameterCoverage, MessageExchange messageExchange )
		{
			this.parameterCoverage = parameterCoverage;
			this.messageExchange = messageExchange;
		}

		/**
		 * The names of the method's parameters, one per line.
		 */
		public String getDefaultMessage()
		{
			return parameterCoverage.getText();
		}

		/**
		 * The parameters of the request, name=value, in the order of the method's.
		 */
		public String getContent()
		{
			StringBuilder content = new StringBuilder();
			ModelItem modelItem = messageExchange.getModelItem();
			for( String name : com.eviware.soapui.support.StringUtils.splitLines( parameterCoverage.getText() ) )
			{
				TestProperty property = modelItem instanceof RestRequestInterface ? ( ( RestRequestInterface )modelItem )
						.getProperties().get( name ) : null;
				if( content.length() > 0 )
					content.append( '\n' );
				content.append( name ).append( '=' ).append( property == null || property.getValue() == null ? "" : property.getValue() );
			}
			return content.toString();
		}

		public Coverage getCoverage()
		{
			return parameterCoverage.getCoverage( messageExchange );
		}

		public String getText()
		{
			return "Parameters";
		}

		public ImageIcon getIcon()
		{
			return null;
		}

		public int getChildCount()
		{
			return 0;
		}

		public Object getChildAt( int index )
		{
			return null;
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
}
