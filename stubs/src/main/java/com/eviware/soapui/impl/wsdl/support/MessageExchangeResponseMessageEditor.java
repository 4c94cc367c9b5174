// Stand-in for the SoapUI host core: shows the response of a message exchange.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.iface.MessageExchange;

public class MessageExchangeResponseMessageEditor extends MessageExchangeMessageEditor
{
	public MessageExchangeResponseMessageEditor( MessageExchange messageExchange, boolean editable )
	{
		super( messageExchange.getResponseContent(), editable );
	}
}
