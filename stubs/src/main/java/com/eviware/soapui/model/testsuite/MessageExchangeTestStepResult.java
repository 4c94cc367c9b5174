// Stand-in for the SoapUI host core: the result of a step that exchanged messages, with those exchanges.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;

public interface MessageExchangeTestStepResult extends TestStepResult
{
	public MessageExchange[] getMessageExchanges();
}
