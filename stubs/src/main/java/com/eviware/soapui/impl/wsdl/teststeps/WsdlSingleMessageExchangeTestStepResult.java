// Stand-in for the SoapUI host core: the result of a step that exchanged one message.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;

public class WsdlSingleMessageExchangeTestStepResult extends WsdlTestStepResult implements MessageExchangeTestStepResult
{
	private MessageExchange messageExchange;

	public WsdlSingleMessageExchangeTestStepResult( WsdlTestStep testStep )
	{
		super( testStep );
	}

	public void setMessageExchange( MessageExchange messageExchange )
	{
		this.messageExchange = messageExchange;
	}

	/**
	 * The one exchange of the step, none before it was set.
	 */
	public MessageExchange[] getMessageExchanges()
	{
		return messageExchange == null ? new MessageExchange[0] : new MessageExchange[] { messageExchange };
	}
}
