// Stand-in for the SoapUI host core: the result of a step that exchanged one message; the result is that exchange.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

public class WsdlSingleMessageExchangeTestStepResult extends WsdlTestStepResult implements MessageExchangeTestStepResult,
		MessageExchange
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

	// the exchange's messages; none (empty headers) before it was set

	public String getRequestContent()
	{
		return messageExchange == null ? null : messageExchange.getRequestContent();
	}

	public String getResponseContent()
	{
		return messageExchange == null ? null : messageExchange.getResponseContent();
	}

	public String getRequestContentAsXml()
	{
		return messageExchange == null ? null : messageExchange.getRequestContentAsXml();
	}

	public String getResponseContentAsXml()
	{
		return messageExchange == null ? null : messageExchange.getResponseContentAsXml();
	}

	public Response getResponse()
	{
		return messageExchange == null ? null : messageExchange.getResponse();
	}

	public byte[] getRawResponseData()
	{
		return messageExchange == null ? null : messageExchange.getRawResponseData();
	}

	public ModelItem getModelItem()
	{
		return messageExchange == null ? getTestStep() : messageExchange.getModelItem();
	}

	public Operation getOperation()
	{
		return messageExchange == null ? null : messageExchange.getOperation();
	}

	public long getTimestamp()
	{
		return messageExchange == null ? getTimeStamp() : messageExchange.getTimestamp();
	}

	public boolean hasRequest( boolean ignoreEmpty )
	{
		return messageExchange != null && messageExchange.hasRequest( ignoreEmpty );
	}

	public boolean hasResponse()
	{
		return messageExchange != null && messageExchange.hasResponse();
	}

	public StringToStringsMap getRequestHeaders()
	{
		return messageExchange == null ? new StringToStringsMap() : messageExchange.getRequestHeaders();
	}

	public StringToStringsMap getResponseHeaders()
	{
		return messageExchange == null ? new StringToStringsMap() : messageExchange.getResponseHeaders();
	}

	public Attachment[] getRequestAttachments()
	{
		return messageExchange == null ? new Attachment[0] : messageExchange.getRequestAttachments();
	}

	public Attachment[] getResponseAttachments()
	{
		return messageExchange == null ? new Attachment[0] : messageExchange.getResponseAttachments();
	}

	public StringToStringMap getProperties()
	{
		return messageExchange == null ? new StringToStringMap() : messageExchange.getProperties();
	}
}
