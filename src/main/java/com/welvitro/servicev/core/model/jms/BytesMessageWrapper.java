/*
 * Snapshot of a JMS BytesMessage: one constructor copies the body into a byte array, the other is
 * used by Jackson to rebuild the wrapper from JSON.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

public class BytesMessageWrapper extends MessageWrapper {

	/**
	 * Whole body as read from the message; Jackson writes and reads a byte array as a base64
	 * string.
	 */
	public byte[] messageContent;

	@JsonCreator
	public BytesMessageWrapper(@JsonProperty("messageType") String messageType, @JsonProperty("messageContent") byte[] messageContent,
			@JsonProperty("messageProperties") StringToStringMap properties) {

		super(messageType, properties);
		this.messageContent = messageContent;
	}

	public BytesMessageWrapper(BytesMessage bytesMessage, StringToStringMap properties) throws JMSException {

		super(JmsMessageType.BYTES.name(), properties);
		bytesMessage.reset(); //switch to read mode and rewind to the start of the body
		// The array is sized from getBodyLength so that a single readBytes call fills it with the
		// entire body.
		this.messageContent = new byte[(int) bytesMessage.getBodyLength()];
		bytesMessage.readBytes(messageContent);
	}


}
