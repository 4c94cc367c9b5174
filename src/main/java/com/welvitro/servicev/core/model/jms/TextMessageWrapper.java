/*
 * Holds the text body of a TextMessage, taken from a live message or set by Jackson from the JSON
 * content field.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public class TextMessageWrapper extends MessageWrapper {

	public String messageContent;

	@JsonCreator
	public TextMessageWrapper(@JsonProperty("messageType") String messageType, @JsonProperty("messageContent") String messageContent,
			@JsonProperty("messageProperties") StringToStringMap properties) {

		super(messageType, properties);
		this.messageContent = messageContent;
	}

	public TextMessageWrapper(TextMessage textMessage, StringToStringMap properties) throws JMSException {

		super(JmsMessageType.TEXT.name(), properties);
		// getText returns null when no text was set, and the content then stays null.
		this.messageContent = textMessage.getText();
	}

	public String getMessageContent() {
		return messageContent;
	}
}
