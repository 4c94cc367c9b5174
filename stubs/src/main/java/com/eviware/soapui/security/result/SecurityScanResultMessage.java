// Stand-in for the SoapUI host core: a message that a security scan reports, with its severity.
package com.eviware.soapui.security.result;

public class SecurityScanResultMessage
{
	public enum MessageType
	{
		ASSERTION_INFO, ASSERTION_WARNING, ASSERTION_ERROR, ASSERTION_FAILURE, EXCEPTION
	}

	private final String message;
	private final MessageType type;

	public SecurityScanResultMessage( String message, MessageType type )
	{
		this.message = message;
		this.type = type;
	}

	public String getMessage()
	{
		return message;
	}

	public MessageType getType()
	{
		return type;
	}
}
