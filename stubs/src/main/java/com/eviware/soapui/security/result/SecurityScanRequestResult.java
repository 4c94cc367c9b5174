// Stand-in for the SoapUI host core: the result of one request a security scan sent.
package com.eviware.soapui.security.result;

import java.util.List;

import com.eviware.soapui.model.iface.MessageExchange;

public class SecurityScanRequestResult implements SecurityResult
{
	private final MessageExchange messageExchange;
	private final ResultStatus status;
	private final long timeStamp;
	private final long timeTaken;
	private final String changedParamsString;
	private final List<SecurityScanResultMessage> messages;

	public SecurityScanRequestResult( MessageExchange messageExchange, ResultStatus status, long timeStamp,
			long timeTaken, String changedParamsString, List<SecurityScanResultMessage> messages )
	{
		this.messageExchange = messageExchange;
		this.status = status;
		this.timeStamp = timeStamp;
		this.timeTaken = timeTaken;
		this.changedParamsString = changedParamsString;
		this.messages = messages;
	}

	public MessageExchange getMessageExchange()
	{
		return messageExchange;
	}

	public ResultStatus getStatus()
	{
		return status;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public String getChangedParamsString()
	{
		return changedParamsString;
	}

	public SecurityScanResultMessage[] getMessages()
	{
		return messages.toArray( new SecurityScanResultMessage[messages.size()] );
	}
}
