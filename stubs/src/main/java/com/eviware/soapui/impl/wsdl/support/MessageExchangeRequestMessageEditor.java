// Stand-in for the SoapUI host core: shows the request of a message exchange.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.iface.MessageExchange;

public class MessageExchangeRequestMessageEditor extends MessageExchangeMessageEditor
{
	public MessageExchangeRequestMessageEditor( MessageExchange messageExchange, boolean editable )
	{
		super( messageExchange.getRequestContent(), editable );
	}
}
